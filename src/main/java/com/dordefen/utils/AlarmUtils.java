/*
 * Schedules and cancels appointment reminders: Alarm registers a broadcast to AlarmReceiver at the
 * start time, and clearAlarmAll cancels it by rebuilding a matching PendingIntent from the same
 * appointment id.
 */
package com.dordefen.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Appointment reminders through AlarmManager, one per appointment id; AlarmReceiver shows them.
 */
public class AlarmUtils {

	public static void Alarm(Context context, int appointmentId, long startMillis, String title) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("id", appointmentId);
		intent.putExtra("title", title);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP reads startMillis as wall-clock epoch milliseconds and wakes the device.
		// Request code appointmentId with FLAG_UPDATE_CURRENT makes a repeat call for one id
		// replace that id's earlier alarm and extras.
		am.set(AlarmManager.RTC_WAKEUP, startMillis, PendingIntent.getBroadcast(context,
				appointmentId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	public static void clearAlarmAll(Context context, int appointmentId) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// PendingIntent matching ignores extras, so this bare intent with the same receiver and
		// request code finds the alarm that Alarm set.
		am.cancel(PendingIntent.getBroadcast(context, appointmentId, new Intent(context,
				AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
