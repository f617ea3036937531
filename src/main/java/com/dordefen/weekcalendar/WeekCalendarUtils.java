package com.dordefen.weekcalendar;

import java.util.Calendar;

/**
 * Week arithmetic of the week strip: page 500 is the current week, weeks start on Sunday.
 */
public class WeekCalendarUtils {
	/** The selected day, "yyyy-MM-dd"; the week strip highlights it. */
	public static String weekDate;

	private static final long WEEK = 7L * 24 * 60 * 60 * 1000;

	/** How many weeks the week of selected lies after the week of today (negative before). */
	public static int getSelectPageNumber(Calendar selected, Calendar today) {
		// Rounded, not truncated: across a daylight-saving change the gap is an hour off WEEK, and
		// 6.994 weeks must still count as 7.
		return (int) Math.round((weekStart(selected).getTimeInMillis() - weekStart(today)
				.getTimeInMillis()) / (double) WEEK);
	}

	/** The Sunday that starts the week shown on the given page. */
	public static Calendar getSelectWeekCalendar(int position) {
		Calendar c = weekStart(Calendar.getInstance());
		// Page 498 is two weeks back, and page 501 is next week.
		c.add(Calendar.DAY_OF_MONTH, 7 * (position - 500));
		return c;
	}

	private static Calendar weekStart(Calendar day) {
		Calendar c = Calendar.getInstance();
		// clear() drops the time of day, so every week start is at midnight.
		c.clear();
		c.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// SUNDAY is 1, so a Wednesday (4) moves back 3 days and a Sunday stays.
		c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
		return c;
	}
}
