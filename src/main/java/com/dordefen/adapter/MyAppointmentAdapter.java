/*
 * Serves a list of Fragments to a ViewPager by index, one page per element, reading the list held
 * by reference.
 */
package com.dordefen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的预约的页面adapter：每页一个fragment。notifyDataSetChanged时各页重新加载。
 */
public class MyAppointmentAdapter extends FragmentPagerAdapter {

	List<Fragment> list;

	public MyAppointmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int i) {
		return list.get(i);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for every object tells the pager that no page keeps its place,
		// which is what makes it rebuild them all.
		return POSITION_NONE;
	}
}
