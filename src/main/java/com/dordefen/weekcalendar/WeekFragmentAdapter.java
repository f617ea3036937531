package com.dordefen.weekcalendar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pages of the week strip: 1000 weeks, page 500 is the current week.
 */
public class WeekFragmentAdapter extends FragmentStatePagerAdapter {

	public WeekFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return WeekFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		// Page 500 sits in the middle: 500 weeks, about 9.6 years, each way from the current week.
		return 1000;
	}

	/** Redraws every page on notifyDataSetChanged, so the highlighted day follows weekDate. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
