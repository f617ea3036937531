/*
 * Builds ViewPager pages on demand. instantiateItem creates an ImageView, has Glide load the
 * entry's photo URL into it with a placeholder, and adds it to the container; destroyItem removes
 * that same view. The view is its own page key, so isViewFromObject compares by identity.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dordefen.entity.BackgroundEntity;
import com.cynetia.scalendar.R;

import java.util.List;

/**
 * Pages of background pictures, one ImageView per picture URL.
 */
public class MyGalleryAdapter extends PagerAdapter {

	Context context;
	List<BackgroundEntity> list;

	public MyGalleryAdapter(Context context, List<BackgroundEntity> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Swapping the list and notifying works because getItemPosition returns POSITION_NONE, so
	 * every page is destroyed and rebuilt from the new list.
	 */
	public void setdata(List<BackgroundEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Glide.with(context).load(list.get(position).getPhotourl()).placeholder(R.drawable.logoc2).into(iv);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
