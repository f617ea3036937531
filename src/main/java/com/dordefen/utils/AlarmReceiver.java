/*
 * Turns the broadcast that AlarmUtils schedules into a status-bar notification, taking the text
 * and the notification id from the extras the alarm was set with.
 */
package com.dordefen.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynetia.scalendar.R;

/**
 * Shows the reminder that AlarmUtils set for an appointment.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The notification id is the appointment id (0 when the extra is missing), so a second
		// reminder for the same appointment replaces the first instead of adding another.
		Notification n = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(intent.getStringExtra("title")).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(intent.getIntExtra("id", 0), n);
	}
}
