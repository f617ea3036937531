package com.dordefen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * MainActivity's six pages: the same page adapter as MyAppointmentAdapter (a fragment a page,
 * reloaded on notifyDataSetChanged).
 */
public class MyFragmentPagerAdapter extends MyAppointmentAdapter {

	/**
	 * Adds nothing; it uses the parent's page handling unchanged.
	 */
	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm, list);
	}
}
