/*
 * One page of the week ViewPager. It turns its page position into the Sunday of that week and
 * fills the seven cells of week_page from that Sunday on. It marks the cell whose date equals
 * WeekCalendarUtils.weekDate and hands a tapped day to CalanderFragment.setWeekCalendar.
 */
package com.dordefen.weekcalendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynetia.scalendar.R;
import com.dordefen.fragment.CalanderFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One page of the week strip: the seven days of the page's week; a tap on a day moves the
 * calendar there.
 */
public class WeekFragment extends Fragment {

	public static WeekFragment newInstance(int position) {
		WeekFragment f = new WeekFragment();
		Bundle b = new Bundle();
		// Keeping the position in the arguments lets the framework rebuild the page with the same
		// week after the fragment is recreated.
		b.putInt("position", position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup row = (ViewGroup) inflater.inflate(R.layout.week_page, container, false);
		Calendar day = WeekCalendarUtils.getSelectWeekCalendar(getArguments().getInt("position"));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < 7; i++) {
			// Cloned before day moves on, so each cell's listener keeps its own date and not the
			// shared calendar that keeps advancing.
			final Calendar c = (Calendar) day.clone();
			// Relies on the first seven children of week_page being TextViews in
			// Sunday-to-Saturday order.
			TextView cell = (TextView) row.getChildAt(i);
			cell.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
			// The comparison uses "yyyy-MM-dd" text, so the time of day is ignored; a null
			// weekDate highlights nothing.
			if (format.format(c.getTime()).equals(WeekCalendarUtils.weekDate)) {
				cell.setBackgroundResource(R.color.calendar_accent);
			}
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CalanderFragment.setWeekCalendar(c);
				}
			});
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return row;
	}
}
