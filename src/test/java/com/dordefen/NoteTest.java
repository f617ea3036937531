/*
 * Robolectric tests for NoteActivity, the appointment editor. They cover booking from a person's
 * or a service's calendar, the order of save checks, the pickers, edits, locked appointments,
 * confirm and reject, and the map address. plus and open build the note from the intent a calendar
 * screen started. save idles, clears toasts, taps save and waits for one toast, so every check
 * sees only its own message. last finds the newest appointment the app booked, using the id ranges
 * in Appointments.ALL.
 */
package com.dordefen;

import static com.dordefen.CalendarTest.hold;
import static com.dordefen.CalendarTest.event;
import static com.dordefen.CalendarTest.events;
import static com.dordefen.CalendarTest.hosted;
import static com.dordefen.CalendarTest.myCalendar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.location.LocationManagerProxy;
import com.cynetia.scalendar.R;
import com.dordefen.DateTimePicker.DateTimePickerDialog;
import com.dordefen.activity.AMapLocationActivity;
import com.dordefen.activity.Clients_CalendarActivity;
import com.dordefen.activity.MainActivity;
import com.dordefen.activity.NoteActivity;
import com.dordefen.activity.PayActivity;
import com.dordefen.activity.Select_ServiceActivity;
import com.dordefen.activity.Service_CalendarActivity;
import com.dordefen.entity.UserEntity;
import com.dordefen.fragment.CalanderFragment;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Appointments;
import server.Appointments.Appointment;
import server.Services;

public class NoteTest extends ServerTest {

	/** The note the calendar screen's "+" opens. */
	private static NoteActivity plus(Activity calendar) {
		calendar.findViewById(R.id.header_imageview).performClick();
		Intent i = shadowOf(calendar).getNextStartedActivity();
		return Robolectric.buildActivity(NoteActivity.class, i).setup().get();
	}

	/** The note a tap on the appointment in my calendar opens. */
	private static NoteActivity open(Activity calendar, CalanderFragment f, Appointment a) {
		f.onEventClick(event(f, a.appointmentid), null);
		Intent i = shadowOf(calendar).getNextStartedActivity();
		return Robolectric.buildActivity(NoteActivity.class, i).setup().get();
	}

	private static void save(NoteActivity n, String toast) {
		shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
		// Resets the toasts so that an earlier identical toast cannot satisfy the wait.
		ShadowToast.reset();
		n.findViewById(R.id.header_imageview).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The appointment the app booked last (those the tests hold have higher ids). */
	private static Appointment last() {
		Appointment last = null;
		for (Appointment a : Appointments.ALL.values())
			if (a.appointmentid < 100000 && (last == null || a.appointmentid > last.appointmentid))
				last = a;
		return last;
	}

	@Test
	public void bookingAPersonPutsItOnBothCalendars() throws Exception {
		// owner logs in first and me last, so the app books as me.
		UserEntity owner = login(), me = login();
		Intent i = new Intent(app, Clients_CalendarActivity.class).putExtra("clientID", owner.getId())
				.putExtra("username", owner.getClient_name()).putExtra("client_phone", owner.getPhone());
		Clients_CalendarActivity cal = Robolectric.buildActivity(Clients_CalendarActivity.class, i).setup().get();
		CalanderFragment theirs = hosted(cal, 0);
		NoteActivity n = plus(cal);
		((EditText) n.findViewById(R.id.select_addressName)).setText("Room 1");
		save(n, "预约成功！");
		assertTrue(n.isFinishing());
		assertTrue(shadowOf(n).getResultIntent().getBooleanExtra("Notestate", false));
		Appointment a = last();
		assertEquals(me.getId(), a.client_id);
		assertEquals(owner.getId(), a.friend_id1);
		assertEquals(owner.getPhone(), a.friend_phone);
		// A new booking between friends starts with isconfirm "1".
		assertEquals("1", a.isconfirm);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The reminder alarm fires at the appointment's start; the two times are compared in whole
		// seconds.
		assertEquals(NoteActivity.sdf.parse(a.starttime).getTime() / 1000,
				shadowOf(am).getNextScheduledAlarm().getTriggerAtMs() / 1000);
		// The owner's calendar on the booking screen must show the new event.
		waitFor(() -> events(theirs).size() == 1);
		myCalendar(1);
	}

	@Test
	public void bookingAPricedServiceOpensPayment() throws Exception {
		UserEntity owner = login(), me = login();
		Intent i = new Intent(app, Service_CalendarActivity.class).putExtra("serviceID", "s1")
				.putExtra("serviceName", "Yoga").putExtra("servicePrice", "20")
				.putExtra("clientID", owner.getId()).putExtra("username", owner.getClient_name())
				.putExtra("address", "Gym");
		Service_CalendarActivity cal = Robolectric.buildActivity(Service_CalendarActivity.class, i).setup().get();
		NoteActivity n = plus(cal);
		save(n, "预约成功！");
		Appointment a = last();
		assertEquals("s1", a.service_id);
		assertEquals("20", a.price);
		Intent pay = shadowOf(n).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The payment screen receives the new appointment's id as a string.
		assertEquals(String.valueOf(a.appointmentid), pay.getStringExtra("appointmentid"));
	}

	@Test
	public void saveChecksComeInOrder() {
		login(); // a new user: no address set
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_calander_layout).performClick();
		main.findViewById(R.id.header_imageview2).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		long start = NoteActivity.setAppointmentDate(i.getLongExtra("StartTime", 0)); // as the note rounds it
		NoteActivity n = Robolectric.buildActivity(NoteActivity.class, i).setup().get();
		assertNotNull(((ImageView) n.findViewById(R.id.header_imageview)).getDrawable());
		EditText title = (EditText) n.findViewById(R.id.note_edittext);
		// A title made only of a space counts as empty.
		title.setText(" ");
		save(n, "标题不能为空！");
		title.setText("drop it; select 1");
		save(n, "标题中存在非法字符，请重新输入！");
		title.setText("Lunch");
		// End times are set relative to the rounded start: 1 hour before, then 3 minutes after,
		// then 1 hour after. Each one meets the next check in order.
		pickEnd(n, start - 3600000);
		save(n, "开始时间必须小于结束时间！");
		pickEnd(n, start + 3 * 60000);
		save(n, "预约时间不能低于5分钟");
		pickEnd(n, start + 3600000);
		// A new user has no address, so the field is empty, and an empty address fails with the
		// illegal-character toast.
		assertEquals("", ((EditText) n.findViewById(R.id.select_addressName)).getText().toString());
		save(n, "地址中存在非法字符，请重新输入！");
		((EditText) n.findViewById(R.id.select_addressName)).setText("Room 1");
		save(n, "预约成功！");
		assertEquals("Lunch", last().notes);
	}

	@Test
	public void pickingAnotherPersonDropsTheFirstPersonsService() {
		UserEntity a = login(), b = login();
		Services.Service s = Services.add(a.getId(), "Yoga", "Morning class", "健身", "20", "次", "Gym");
		// A third login makes a user who is neither a nor b the one who books.
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_calander_layout).performClick();
		main.findViewById(R.id.header_imageview2).performClick();
		NoteActivity n = Robolectric.buildActivity(NoteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		pick(n, R.id.select_client_imageview, new Intent().putExtra("FriendID", a.getId()).putExtra("FriendName", "A"));
		pick(n, R.id.select_service, new Intent().putExtra("ServiceID", s.id).putExtra("ServiceName", "Yoga")
				.putExtra("ServicePrice", "20").putExtra("ServiceAddress", "Gym"));
		// Choosing b after a service of a's has been picked drops that service, so the saved
		// service_id is "".
		pick(n, R.id.select_client_imageview, new Intent().putExtra("FriendID", b.getId()).putExtra("FriendName", "B"));
		save(n, "预约成功！");
		assertEquals(b.getId(), last().friend_id1);
		assertEquals("", last().service_id);
	}

	/** Taps a picker on the note and hands back what the picker answers. */
	private static void pick(NoteActivity n, int picker, Intent answer) {
		shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
		n.findViewById(picker).performClick();
		// getNextStartedActivityForResult supplies the intent the note waits on, and the answer is
		// delivered under it as RESULT_OK.
		shadowOf(n).receiveResult(shadowOf(n).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
	}

	private static void pickEnd(NoteActivity n, long millis) {
		n.findViewById(R.id.end_date).performClick();
		DateTimePickerDialog d = (DateTimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Calendar uses the default time zone, and Calendar.MONTH is 0-based like DatePicker, so
		// the month passes straight through.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		((DatePicker) d.findViewById(R.id.datetime_date)).updateDate(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		TimePicker t = (TimePicker) d.findViewById(R.id.datetime_time);
		t.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		t.setCurrentMinute(c.get(Calendar.MINUTE));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void editingMyAppointmentChangesItOnTheServer() throws Exception {
		UserEntity other = login(), me = login();
		Appointment a = hold(me, other, 9, "A");
		CalanderFragment f = myCalendar(1);
		NoteActivity n = open(f.getActivity(), f, a);
		((EditText) n.findViewById(R.id.note_edittext)).setText("A2");
		save(n, "预约修改成功！");
		assertEquals("A2", a.notes);
		// The calendar event's name follows the saved title.
		waitFor(() -> "A2".equals(event(f, a.appointmentid).getName()));
	}

	@Test
	public void confirmedPaidOrOthersAppointmentsAreLocked() throws Exception {
		UserEntity other = login(), me = login();
		Appointment confirmed = hold(me, other, 9, "A"), paid = hold(me, other, 11, "B"),
				theirs = hold(other, me, 13, "C");
		confirmed.isconfirm = "2";
		paid.paid_or_not = "1";
		CalanderFragment f = myCalendar(3);
		// Three locked cases: confirmed ("2"), paid ("1"), and one that the other person made.
		// Each is refused with the same toast and its notes stay unchanged.
		for (Appointment a : new Appointment[] { confirmed, paid, theirs }) {
			NoteActivity n = open(f.getActivity(), f, a);
			((EditText) n.findViewById(R.id.note_edittext)).setText("changed");
			save(n, "该预约已无法修改，请与被预约人联系调整！");
			assertTrue(!a.notes.equals("changed"));
		}
	}

	@Test
	public void confirmingAnAppointmentMadeToMeSetsIt2() throws Exception {
		UserEntity other = login(), me = login();
		Appointment a = hold(other, me, 9, "A");
		CalanderFragment f = myCalendar(1);
		NoteActivity n = open(f.getActivity(), f, a);
		n.findViewById(R.id.note_state_btn01).performClick();
		// Confirming first shows a dialog whose message starts with the initiator's name.
		// Accepting it sets isconfirm to "2".
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("发起人：" + other.getClient_name()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "确认预约成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", a.isconfirm);
	}

	@Test
	public void rejectingAnAppointmentMadeToMeSetsIt3() throws Exception {
		UserEntity other = login(), me = login();
		Appointment a = hold(other, me, 9, "A");
		CalanderFragment f = myCalendar(1);
		NoteActivity n = open(f.getActivity(), f, a);
		n.findViewById(R.id.note_state_btn02).performClick();
		// Rejecting asks in a dialog; accepting it sets isconfirm to "3".
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拒绝该预约？！", shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "已拒绝该预约".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", a.isconfirm);
	}

	@Test
	public void theMapScreenHandsTheCurrentAddressToTheNote() {
		login();
		NoteActivity n = Robolectric.buildActivity(NoteActivity.class,
				new Intent(app, NoteActivity.class).putExtra("notestate", 1)).setup().get();
		n.findViewById(R.id.select_address).performClick();
		Intent i = shadowOf(n).getNextStartedActivityForResult().intent;
		Address found = new Address(Locale.CHINA);
		found.setAddressLine(0, "朝阳区建国路1号");
		// The geocoder answers any location with this single address.
		shadowOf(LocationManagerProxy.getGeocoder(app)).setFromLocation(Collections.singletonList(found));
		AMapLocationActivity map = Robolectric.buildActivity(AMapLocationActivity.class, i).setup().get();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		// Simulates a network fix and idles, so the map screen receives it before confirm.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		map.findViewById(R.id.amap_confirm).performClick();
		// The map finishes with result code 101. Handed back to the note, that result fills the
		// address field.
		assertEquals(101, shadowOf(map).getResultCode());
		shadowOf(n).receiveResult(i, 101, shadowOf(map).getResultIntent());
		assertEquals("朝阳区建国路1号", ((EditText) n.findViewById(R.id.select_addressName)).getText().toString());
	}

	@Test
	public void pickingTheBookedPersonsServiceFillsItIn() {
		UserEntity owner = login();
		Services.add(owner.getId(), "Yoga", "Morning class", "健身", "20", "次", "Gym");
		login();
		// notestate 3 with friendID makes the service picker list that person's services.
		NoteActivity n = Robolectric.buildActivity(NoteActivity.class, new Intent(app, NoteActivity.class)
				.putExtra("notestate", 3).putExtra("friendID", owner.getId())
				.putExtra("friendName", owner.getClient_name())).setup().get();
		n.findViewById(R.id.select_service).performClick();
		Intent i = shadowOf(n).getNextStartedActivityForResult().intent;
		assertEquals(owner.getId(), i.getStringExtra("friendID"));
		Select_ServiceActivity pick = Robolectric.buildActivity(Select_ServiceActivity.class, i).setup().get();
		ListView list = (ListView) pick.findViewById(R.id.service_listview);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		shadowOf(n).receiveResult(i, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		assertEquals("Yoga", ((TextView) n.findViewById(R.id.select_serviceName)).getText().toString());
		// The price is shown with a "￥" prefix, and the service's address fills the address field.
		assertEquals("￥20", ((TextView) n.findViewById(R.id.sum_price)).getText().toString());
		assertEquals("Gym", ((EditText) n.findViewById(R.id.select_addressName)).getText().toString());
	}
}
