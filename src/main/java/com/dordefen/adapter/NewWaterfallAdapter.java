/*
 * Binds a list of WaterfallEntity records into RecyclerView cards, each with an image, a distance
 * label and two text fields, and reports taps to an optional listener. The constructor fixes one
 * image height from the screen width and the column count. onBindViewHolder applies that height,
 * fills the texts, starts a Glide image load and stores the entity as the item view's tag.
 * onCreateViewHolder makes the adapter itself the click handler of every card, and onClick reads
 * that tag back, so a tap reports the record last bound to that card.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordefen.constant.Constant;
import com.dordefen.entity.WaterfallEntity;
import com.dordefen.fragment.NewWaterfallFragment;
import com.cynetia.scalendar.R;

import java.util.List;

public class NewWaterfallAdapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener{
	Context context;
	List<WaterfallEntity> datas;
	/**
	 * Image height in pixels: the screen width divided by the column count, then minus one,
	 * because the subtraction happens after the division. For example, a 1080-pixel screen with 2
	 * columns gives 540 - 1 = 539. A count of zero makes the integer division throw.
	 */
	int Wheight;
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;
	
	public NewWaterfallAdapter(Context context, 	List<WaterfallEntity> datas,int count) {
		this.datas=datas;
		this.context=context;
		WindowManager wm = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
		Wheight=wm.getDefaultDisplay().getWidth()/count-1;
	}

	/**
	 * Replaces the list reference rather than its contents, then redraws every row.
	 */
	public void ResetData(List<WaterfallEntity> newdatas) {
		datas=newdatas;
		notifyDataSetChanged();
	}
	@Override
	public int getItemCount() {
		return datas.size();
	}
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		ViewHolder1 view=(ViewHolder1) holder;
		// Every card gets this same image height whatever the picture's size, and Glide's
		// fitCenter scales the picture inside that box.
		android.view.ViewGroup.LayoutParams params=view.mImageView.getLayoutParams();
		params.height=Wheight;
		view.mImageView.setLayoutParams(params);
		//distance text
		WaterfallEntity wfe=datas.get(position);
    	String distance=NewWaterfallFragment.DistanceString(wfe.getDistance( ));
		view.mTextView1.setText(distance);
		view.mTextView3.setText(wfe.getService_name());
		// A null value and the literal text "null" both show as an empty field.
		view.mTextView4.setText((wfe.getService_content()==null)?"":((wfe.getService_content().equals("null"))?"":wfe.getService_content()));
		//load image
		String img=Constant.url+"/"+wfe.getImg1();
    	// The placeholder shows until the image at Constant.url plus "/" plus img1 finishes
    	// loading.
    	Glide.with(context)
        .load(img)
        .fitCenter()
        .placeholder(R.drawable.service_img_error)
        .into(view.mImageView);
    	//set data to tag
    	view.itemView.setTag(wfe);
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
		View view=LayoutInflater.from(context).inflate(R.layout.newwaterfall_item, null);
		ViewHolder view1=new ViewHolder1(view);
		view.setOnClickListener(this);
		return view1;
	}
	
	public static class ViewHolder1 extends ViewHolder{
		public ImageView mImageView;
		public TextView mTextView1,mTextView2,mTextView3,mTextView4;
		public ViewHolder1(View itemView) {
			super(itemView);
			mImageView=(ImageView) itemView.findViewById(R.id.newwaterfall_item_iv);
			mTextView1=(TextView) itemView.findViewById(R.id.newwaterfall_item_tv1);
			mTextView2=(TextView) itemView.findViewById(R.id.newwaterfall_item_tv2);
			mTextView3=(TextView) itemView.findViewById(R.id.newwaterfall_item_tv3);
			mTextView4=(TextView) itemView.findViewById(R.id.newwaterfall_item_tv4);
		}
		
	}
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view , WaterfallEntity data);
    }
    public void setOnItemClickListener( OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

	/**
	 * Depends on onBindViewHolder having set the tag, and does nothing while no listener is
	 * registered.
	 */
	@Override
	public void onClick(View v) {
			if (mOnItemClickListener != null) {
	            //注意这里使用getTag方法获取数据
	            mOnItemClickListener.onItemClick(v,(WaterfallEntity)v.getTag());
	        }	
	}
}
