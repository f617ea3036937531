/*
 * Shows a date picker and a 24-hour time picker in an alert dialog, both preset from one
 * millisecond timestamp. The positive button rebuilds a timestamp from the two pickers and passes
 * it to the listener given to setOnDateTimeSetListener, which has to be set before the user
 * confirms. The negative button only closes the dialog.
 */
package com.dordefen.DateTimePicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.cynetia.scalendar.R;

import java.util.Calendar;

/**
 * Picks a date and a time, starting at the given millis; "确定" hands the picked moment (seconds
 * 0) to the listener.
 */
public class DateTimePickerDialog extends AlertDialog {

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);
	}

	private OnDateTimeSetListener listener;

	public DateTimePickerDialog(Context context, long date) {
		super(context);
		View view = View.inflate(context, R.layout.datetime_picker, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datetime_date);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.datetime_time);
		Calendar c = Calendar.getInstance();
		// The Calendar uses the default time zone, so the pickers show the local date and time of
		// the timestamp.
		c.setTimeInMillis(date);
		datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		// With the 24-hour view, getCurrentHour later returns 0-23, the same range as HOUR_OF_DAY.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		setView(view);
		setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Calendar picked = Calendar.getInstance();
				// clear() zeroes the seconds and milliseconds, which the five-argument set leaves
				// as they were. For example, picking 9:05 gives a timestamp at 9:05:00.000, not at
				// 9:05 plus the current seconds.
				picked.clear();
				picked.set(datePicker.getYear(), datePicker.getMonth(),
						datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
						timePicker.getCurrentMinute());
				listener.OnDateTimeSet(DateTimePickerDialog.this, picked.getTimeInMillis());
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		this.listener = listener;
	}
}
