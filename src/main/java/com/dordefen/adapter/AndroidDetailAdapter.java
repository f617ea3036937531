/*
 * Renders a detail page as a RecyclerView whose row kind is each DetailEntity's type: 0 is a
 * service name and text, 1 a service picture, 2 a like count with avatars, 4 a comment with
 * avatar, name, time and text, and 3 and 5 are empty rows. onCreateViewHolder and onBindViewHolder
 * both switch on that same type, so the holder created for a type must be the one bound and cast
 * for it. Pictures come from Constant.url joined with a relative path and go through loadImage and
 * SetImage, which either crop a service picture or show an avatar under a round mask.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordefen.constant.Constant;
import com.dordefen.entity.AllDetailEntity;
import com.dordefen.entity.DetailEntity;
import com.dordefen.utils.AsyncImageLoader;
import com.dordefen.utils.DensityUtil;
import com.cynetia.scalendar.R;

import java.util.List;

public class AndroidDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnClickListener {
	private List<DetailEntity> des;
	private LayoutInflater mInflater;
	private Context context;
	int curIndex = 0;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Screen width in pixels less 20, used as the height of type 1 pictures; on a 1080 px wide
	 * screen it is 1060.
	 */
	int Wheight;

	public AndroidDetailAdapter(Context context, List<DetailEntity> des) {
		this.des = des;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Wheight = wm.getDefaultDisplay().getWidth() - 20;
	}

	/**
	 * Swaps in the new list and redraws every row from it.
	 */
	public void updateData(List<DetailEntity> des) {
		this.des = des;
		notifyDataSetChanged();
	}

	// 内部类，分别为各种item的缓存类
	public static class ViewHolder1 extends RecyclerView.ViewHolder {
		public TextView mTextView1;
		public TextView mTextView2;

		public ViewHolder1(View v) {
			super(v);
			mTextView1 = (TextView) v.findViewById(R.id.androiddetail_item1_tv1);
			mTextView2 = (TextView) v.findViewById(R.id.androiddetail_item1_tv2);
		}
	}

	public static class ViewHolder2 extends RecyclerView.ViewHolder {
		public ImageView mImageView;

		public ViewHolder2(View v) {
			super(v);
			mImageView = (ImageView) v.findViewById(R.id.androiddetail_item2_iv);
		}
	}

	public static class ViewHolder3 extends RecyclerView.ViewHolder { // 评论实体信息
		public ImageView mImageView;
		public TextView mTextView1, mTextView2, mTextView3;

		public ViewHolder3(View v) {
			super(v);
			mImageView = (ImageView) v.findViewById(R.id.androiddetail_item3_iv);
			mTextView1 = (TextView) v.findViewById(R.id.androiddetail_item3_tv1);
			mTextView2 = (TextView) v.findViewById(R.id.androiddetail_item3_tv2);
			mTextView3 = (TextView) v.findViewById(R.id.androiddetail_item3_tv3);
		}
	}

	public static class ViewHolder4 extends RecyclerView.ViewHolder { // 点赞相关
		public TextView mTextView; // 点赞个数相关
		public LinearLayout mlayout; // 用户头像
		public ViewHolder4(View v) {
			super(v);
			mTextView = (TextView) v.findViewById(R.id.androiddetail_like_tv);
			mlayout = (LinearLayout) v.findViewById(R.id.androiddetail_like_layout);
		}
	}
	
	public static class ViewHolders extends RecyclerView.ViewHolder {
		public ViewHolders(View v) {
			super(v);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = null;
		RecyclerView.ViewHolder holder = null;
		// Holder classes do not follow the type numbers: type 2 gets ViewHolder4 from
		// androiddetail_item3, type 4 gets ViewHolder3 from androiddetail_item5, and types 3 and 5
		// share the empty ViewHolders.
		switch (viewType) {
			case 0: {
				view = mInflater.inflate(R.layout.androiddetail_item1, viewGroup, false);
				holder = new ViewHolder1(view);
				break;
			}
			case 1: {
				view = mInflater.inflate(R.layout.androiddetail_item2, viewGroup, false);
				holder = new ViewHolder2(view);
				break;
			}
			case 3: {
				view = mInflater.inflate(R.layout.androiddetail_item4, viewGroup, false);
				holder= new ViewHolders(view);
				break;
			}
			case 2: {
				view = mInflater.inflate(R.layout.androiddetail_item3, viewGroup, false);
				holder = new ViewHolder4(view);
				break;
			}
			case 4: {
				view = mInflater.inflate(R.layout.androiddetail_item5, viewGroup, false);
				holder = new ViewHolder3(view);
				// Comment rows get this adapter as click listener, and its onClick body is empty,
				// so a tap triggers nothing further.
				view.setOnClickListener(this);
				break;
			}
			case 5: {
				view = mInflater.inflate(R.layout.androiddetail_item6, viewGroup, false);
				holder = new ViewHolders(view);
				break;
			}
		}
		curIndex++;
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		switch (des.get(position).getType()) {
			case 0: {
				ViewHolder1 mViewHolder = (ViewHolder1) viewHolder;
				mViewHolder.mTextView1.setText(des.get(position).getServicename());
				mViewHolder.mTextView2.setText(des.get(position).getServicecontent());
				break;
			}
			case 1: {
				ViewHolder2 mViewHolder = (ViewHolder2) viewHolder;
				ViewGroup.LayoutParams params = mViewHolder.mImageView.getLayoutParams();
				// Height is set on each bind from Wheight rather than taken from the layout, so
				// every picture row is as tall as the screen is wide, less 20 px.
				params.height = Wheight;
				mViewHolder.mImageView.setLayoutParams(params);
				loadImage(Constant.url + "/" + des.get(position).getServiceimage(), mViewHolder.mImageView, 0);
				break;
			}
			case 4: {
				ViewHolder3 mViewHolder = (ViewHolder3) viewHolder;
				// Comment avatars use mode 1, so the face goes into the background with the round
				// mask drawn on top.
				loadImage(Constant.url + "/" + des.get(position).getUserface(), mViewHolder.mImageView, 1);
				mViewHolder.mTextView1.setText(des.get(position).getUsername());
				mViewHolder.mTextView2.setText(des.get(position).getCommenttime());
				mViewHolder.mTextView3.setText(des.get(position).getComments());
				break;
			}
			case 3:{
				//空白行；不进行任何操作
				ViewHolders mViewHolder = (ViewHolders) viewHolder;
				break;
			}
			case 2:{
				ViewHolder4 mViewHolder = (ViewHolder4) viewHolder;
				List<AllDetailEntity.Fingerlist> list=des.get(position).getfingers();
				// The count shows every like, while at most eight avatars are drawn; 12 likes show
				// 点赞:12 and eight faces.
				mViewHolder.mTextView.setText("点赞:"+list.size());
				// Old avatars are cleared first, even with no likes, because a recycled row would
				// otherwise keep the faces of another entry.
				mViewHolder.mlayout.removeAllViews(); // 去除所有的图片
				if(list.size()!=0){
					// Avatar size is 30 dp converted to pixels for this screen, while the 3 and 1
					// margins are raw pixels. One LayoutParams object is shared by every face.
					int width = DensityUtil.dip2px(context, 30);
					int height = DensityUtil.dip2px(context, 30);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
					layoutParams.setMargins(3, 1, 3, 1);
					//循环加载图片
					ImageView[] faces=new ImageView[list.size()];
					for(int index=0;(index<list.size())&&(index<8);index++){ // 最多显示8个头像
						ImageView face = new ImageView(context);
						face.setLayoutParams(layoutParams);
						faces[index]=face;
						loadImage(Constant.url + "/" + list.get(index).getFingertouxiang(), faces[index], 1);
						mViewHolder.mlayout.addView(faces[index]);
					}
				}
				break;
			}
			case 5:{
				//空白行；不进行任何操作
				ViewHolders mViewHolder = (ViewHolders) viewHolder;
				break;
			}
		}
	}

	@Override
	public int getItemCount() {
		return des.size();
	}

	/**
	 * The type comes from the entity, so the order of the list alone decides which layout each row
	 * gets.
	 */
	@Override
	public int getItemViewType(int position) {
		return des.get(position).getType();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * mode 0 crops a service picture; mode 1 puts the face in the background and overlays the
	 * round mask. The view is tagged with the URL, so a late image skips a row rebound to another.
	 */
	private void loadImage(final String original_url, final ImageView iv, final int mode) {
		// A drawable returned at once is applied immediately, and one that arrives later is
		// applied by the callback; both go through SetImage with the same mode.
		Drawable cacheImage = asyncImageLoader.loadDrawable(original_url, iv, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable) {
				SetImage(iv, imageDrawable, mode);
			}
		});
		if (cacheImage != null) {
			SetImage(iv, cacheImage, mode);
		}
	}

	/**
	 * Any mode other than 0 or 1 leaves the view unchanged. In mode 1, FIT_XY stretches the mask
	 * over the whole view so it lines up with the face in the background.
	 */
	private void SetImage(final ImageView iv, final Drawable imageDrawable, final int mode) {
		switch (mode) {
			case 0: {// 服务图片，居中裁剪
				iv.setImageDrawable(imageDrawable);
				iv.setScaleType(ScaleType.CENTER_CROP);
				break;
			}
			case 1: {// 头像显示，覆盖圆形遮罩
				iv.setBackgroundDrawable(imageDrawable);
				iv.setImageResource(R.drawable.round_userface);
				iv.setScaleType(ScaleType.FIT_XY);
				break;
			}
		}

	}
}
