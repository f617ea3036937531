/*
 * Fills a grid of service cards, each with a name, a price per unit and an image loaded from the
 * server, and reports taps to the client center screen through its static handler. Image height is
 * fixed at construction from the screen width and the column count, so all cards in a row line up.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordefen.activity.ClientCenterActivity;
import com.dordefen.constant.Constant;
import com.dordefen.entity.MServiceEntity;
import com.cynetia.scalendar.R;

import java.util.List;

public class ClientServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	List<MServiceEntity> servicelist;
	Context context;
	/**
	 * Image height in pixels, shared by every card.
	 */
	int Wheight;

	public ClientServiceAdapter(Context context, List<MServiceEntity> servicelist,int count) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Integer division minus 15, e.g. a 1080-pixel-wide screen with 3 columns gives 360 - 15 =
		// 345; count must not be zero.
		Wheight = wm.getDefaultDisplay().getWidth() / count - 15;
		this.servicelist = servicelist;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return servicelist.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		ViewHolder1 view = (ViewHolder1) holder;
		final MServiceEntity mse = servicelist.get(i);
		view.mTextView1.setText(mse.getService_name());
		view.mTextView2.setText(mse.getService_price() + "元/" + mse.getService_unit());
		ViewGroup.LayoutParams params = view.mImageView.getLayoutParams();
		params.height = Wheight;
		view.mImageView.setLayoutParams(params);
		// The entity's image path is appended to the base URL after a slash. Glide shows the error
		// drawable as a placeholder while loading.
		String img = Constant.url + "/" + mse.getImg1();
		Glide.with(context).load(img).fitCenter().placeholder(R.drawable.service_img_error).into(view.mImageView);
		view.mlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends what 0 with the service id as obj; needs ClientCenterActivity.mHandler to
				// be set while the grid is shown.
				Message msg = ClientCenterActivity.mHandler.obtainMessage();
				msg.what = 0;
				msg.obj = mse.getId();
				ClientCenterActivity.mHandler.sendMessage(msg);
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1) {
		View view = LayoutInflater.from(context).inflate(R.layout.percenter_recyclerview_item, viewGroup, false);
		RecyclerView.ViewHolder holder = new ViewHolder1(view);
		return holder;
	}

	public static class ViewHolder1 extends RecyclerView.ViewHolder {

		public LinearLayout mlayout;
		public TextView mTextView1, mTextView2;
		public ImageView mImageView;

		public ViewHolder1(View v) {
			super(v);
			mlayout = (LinearLayout) v.findViewById(R.id.percenter_recyclerview_item);
			mImageView = (ImageView) v.findViewById(R.id.percenter_recyclerview_item1);
			mTextView1 = (TextView) v.findViewById(R.id.percenter_recyclerview_item2);
			mTextView2 = (TextView) v.findViewById(R.id.percenter_recyclerview_item3);
		}
	}

}
