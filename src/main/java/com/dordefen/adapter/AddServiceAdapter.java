/*
 * Shows a list of picture entries, each row an image with a button, and reports taps to
 * AddserviceActivity through its static handler aHandler. setview picks the picture source from
 * the entry's path and the button's text and colour from its state, and for server pictures it
 * also changes the state to STATE2. An image tap sends what 0 and a button tap sends what 1, each
 * with the row position as obj, and the activity decides what to do with it.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.dordefen.activity.AddserviceActivity;
import com.dordefen.constant.Constant;
import com.dordefen.entity.AddPicEntity;
import com.dordefen.utils.AsyncImageLoader;
import com.dordefen.utils.PhotoUtil;
import com.cynetia.scalendar.R;

import java.io.File;
import java.util.List;

public class AddServiceAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Kept by reference, so the caller's list and this adapter share the same entries, including
	 * the state changes made by setview.
	 */
	private List<AddPicEntity> addpics;

	public AddServiceAdapter(Context context, List<AddPicEntity> Addpics) {
		this.mInflater = LayoutInflater.from(context);
		this.addpics = Addpics;
	}

	@Override
	public int getCount() {
		return addpics.size();
	}

	@Override
	public Object getItem(int position) {
		return addpics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated and its two views cached in a ViewHolder tag only when convertView is
		// null; a reused row takes its cached views from that tag instead.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_addservice_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.addservice_item_iv);
			holder.tv = (TextView) convertView.findViewById(R.id.addservice_item_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setview(holder.iv, holder.tv, addpics.get(position));
		// Listeners are set again on every bind so they capture this call's position; otherwise a
		// reused row would report the position it was first bound to.
		holder.iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = AddserviceActivity.aHandler.obtainMessage();
				msg.what = 0;
				msg.obj = position;
				AddserviceActivity.aHandler.sendMessage(msg);
			}
		});
		holder.tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// State is read at tap time, after setview has run, so a server picture, which
				// binding forces to STATE2, ignores button taps.
				int type = addpics.get(position).getState();
				if (type == AddPicEntity.STATE || type == AddPicEntity.STATE2) {// 状态0和2不响应点击
				} else {
					Message msg = AddserviceActivity.aHandler.obtainMessage();
					msg.what = 1;
					msg.obj = position;
					AddserviceActivity.aHandler.sendMessage(msg);
				}
			}
		});
		return convertView;
	}

	/**
	 * A path starting with Constant.url is treated as a server picture and forces state 2; any
	 * other non-empty path is read as a local file scaled to 64 by 64. Null, "" and the literal
	 * "null" show the add-picture icon. The view is tagged with the path, so a late server picture
	 * skips a row rebound to another entry.
	 */
	private void setview(final ImageView iv, TextView tv, AddPicEntity adp) {
		String path = adp.getFilepath();
		iv.setTag(path);
		if (path != null && !path.equals("null") && !path.equals("")) {
			if (path.startsWith(Constant.url)) {
				adp.setState(AddPicEntity.STATE2);//服务器上的图片
				iv.setImageResource(R.drawable.service_img_error);//使用默认的图片
				loadImage(path, iv);					
			} else {// 如果不是以服务器地址开始，则说明是本地文件，直接显示本地文件
				PhotoUtil.setPicToImageView(iv, new File(adp.getFilepath()), 64, 64);
			}
		} else {
			iv.setImageResource(R.drawable.icon_addpic);
		}
		// Read after the path check, so for a server picture the switch always takes the STATE2
		// branch.
		int type = adp.getState();
		switch (type) {
		// STATE changes neither text nor background, so the button keeps whatever the layout or an
		// earlier bind gave it.
		case AddPicEntity.STATE:
			break;
		case AddPicEntity.STATE1:
			tv.setText("上传图片");
			tv.setBackgroundResource(R.color.calendar_accent);
			break;
		case AddPicEntity.STATE2:
			tv.setText("修改图片");
			tv.setBackgroundResource(R.color.gray);
			break;
		case AddPicEntity.STATE3:
			tv.setText("修改图片");
			tv.setBackgroundResource(R.color.calendar_accent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * A drawable returned at once is shown here with the view's current scale type; one delivered
	 * through the callback is shown with FIT_XY.
	 */
	private void loadImage(final String original_url, final ImageView iv) {
		Drawable cacheImage = asyncImageLoader.loadDrawable(original_url, iv, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable) {
				iv.setImageDrawable(imageDrawable);
				iv.setScaleType(ScaleType.FIT_XY);
			}
		});
		if(cacheImage!=null){
			iv.setImageDrawable(cacheImage);			
		}
	}

	static class ViewHolder {
		public ImageView iv;
		public TextView tv;
	}
}
