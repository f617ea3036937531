/*
 * Robolectric tests for the appointment calendars: the user's own calendar tab, another person's
 * calendar seen with or without permission, and a service's booking calendar. hold writes
 * appointments for today straight into server.Appointments.ALL. grant sets friendship and
 * visibility through the server's PHP routes. The calendar is then found in its host and polled
 * through onMonthChange until the expected number of events is there. Taps, empty-slot taps and
 * long presses are called on the fragment directly, and the NoteActivity intent each one starts is
 * read back for its notestate and extras. WeekCalendarUtils' week-page arithmetic is checked on
 * its own.
 */
package com.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.cynetia.scalendar.R;
import com.dordefen.activity.Clients_CalendarActivity;
import com.dordefen.activity.MainActivity;
import com.dordefen.activity.NoteActivity;
import com.dordefen.activity.Service_CalendarActivity;
import com.dordefen.constant.Constant;
import com.dordefen.entity.UserEntity;
import com.dordefen.fragment.CalanderFragment;
import com.dordefen.weekcalendar.WeekCalendarUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Appointments;
import server.Appointments.Appointment;

public class CalendarTest extends ServerTest {

	/**
	 * Pre-incremented, so the first held appointment gets 100001; being static, it keeps ids
	 * distinct across the tests in the class within one run.
	 */
	private static int ids = 100000;

	/** An appointment the server holds: client books friend today at hour, unconfirmed and unpaid. */
	static Appointment hold(UserEntity client, UserEntity friend, int hour, String notes) {
		Appointment a = new Appointment();
		a.appointmentid = ++ids;
		a.client_id = client.getId();
		a.client_name = client.getClient_name();
		a.client_phone = client.getPhone();
		a.friend_id1 = friend.getId();
		a.friend_name = friend.getClient_name();
		a.friend_phone = friend.getPhone();
		a.service_id = a.service_name = a.datetime = "";
		a.address = "Room 1";
		a.price = "0";
		a.private_or_not = "1";
		// Today's date; with hour 9 the slot runs 09:00:00 to 09:30:00, on the day that events and
		// myCalendar look at.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		a.starttime = String.format("%s %02d:00:00", day, hour);
		a.endtime = String.format("%s %02d:30:00", day, hour);
		a.notes = notes;
		// Stored on the server at once; tests change fields on the returned object afterwards but
		// before building the screen that loads it.
		Appointments.ALL.put(a.appointmentid, a);
		return a;
	}

	/** owner and viewer become friends and owner lets viewer see vip (addfriend.php, updatevip.php). */
	private static void grant(UserEntity owner, UserEntity viewer, String vip) throws Exception {
		// Friendship comes first, then the vip level; each URL is opened and its stream closed
		// just to make the request run.
		for (String call : new String[] { "addfriend.php?myId=" + owner.getId() + "&id=" + viewer.getId(),
				"updatevip.php?client_id=" + owner.getId() + "&friend_id=" + viewer.getId() + "&vip=" + vip })
			new URL(Constant.url + "/Mytime_Android_Server_Php/" + call).openStream().close();
	}

	/** What the calendar hands the WeekView for this month, where hold puts the appointments. */
	static List<WeekViewEvent> events(CalanderFragment f) {
		Calendar now = Calendar.getInstance();
		// Calendar months start at 0 while onMonthChange takes 1 to 12, so one is added.
		return f.onMonthChange(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	/** My calendar: MainActivity's calendar tab, once count appointments are in. */
	static CalanderFragment myCalendar(int count) throws Exception {
		// The tab is opened by clicking its layout, and the looper is idled so the switch has
		// happened before calanderFragment is read.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_calander_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		CalanderFragment f = main.calanderFragment;
		// Polled until exactly count events are back; too many fails as surely as too few.
		waitFor(() -> events(f).size() == count);
		return f;
	}

	/** The calendar an activity hosts, once count appointments are in. */
	static CalanderFragment hosted(Activity a, int count) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// The platform fragment at common_fragment holds the CalanderFragment in a private field
		// f, which is read here by reflection.
		Field host = android.support.v4.app.Fragment.Host.class.getDeclaredField("f");
		host.setAccessible(true);
		CalanderFragment f = (CalanderFragment) host.get(a.getFragmentManager().findFragmentById(R.id.common_fragment));
		waitFor(() -> events(f).size() == count);
		return f;
	}

	/**
	 * Searches this month's events and gives null when none has the id.
	 */
	static WeekViewEvent event(CalanderFragment f, int appointmentId) {
		for (WeekViewEvent e : events(f))
			if (e.getAppointmentID() == appointmentId)
				return e;
		return null;
	}

	private static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void myCalendarShowsMyAppointmentsAndATapOpensTheNote() throws Exception {
		UserEntity other = login(), me = login();
		Appointment mine = hold(me, other, 9, "A");
		Appointment toMe = hold(other, me, 14, "B");
		toMe.isconfirm = "2";
		hold(other, other, 10, "not mine");
		CalanderFragment f = myCalendar(2);
		// A confirmed appointment, with isconfirm 2, is coloured event_color_02.
		assertEquals(app.getResources().getColor(R.color.event_color_02), event(f, toMe.appointmentid).getColor());
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.add(Calendar.MONTH, -1);
		int handedOut = 0; // the WeekView asks for last, this and next month
		for (int k = 0; k < 3; k++, month.add(Calendar.MONTH, 1))
			handedOut += f.onMonthChange(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1).size();
		// The three months around now hand out the two appointments exactly once, and the
		// appointment between two other users is left out.
		assertEquals(2, handedOut);
		// The WeekView's private interpreter is read to check its hour labels.
		Field hours = WeekView.class.getDeclaredField("interpreter");
		hours.setAccessible(true);
		DateTimeInterpreter t = (DateTimeInterpreter) hours.get(CalanderFragment.mWeekView);
		// A 12-hour clock: hour 0 reads 12 am, 11 reads 11 am, 12 reads 12 pm and 13 reads 1 pm.
		assertEquals("12 am|11 am|12 pm|1 pm", t.interpretTime(0) + "|" + t.interpretTime(11) + "|"
				+ t.interpretTime(12) + "|" + t.interpretTime(13));

		f.onEventClick(event(f, mine.appointmentid), null);
		Intent i = started(f.getActivity());
		assertEquals(NoteActivity.class.getName(), i.getComponent().getClassName());
		// A tap on one's own appointment opens the note with notestate 2, carrying the id, notes,
		// both users and the friend's phone.
		assertEquals(2, i.getIntExtra("notestate", 0));
		assertEquals(mine.appointmentid, i.getIntExtra("appointmentID", 0));
		assertEquals("A", i.getStringExtra("eventName"));
		assertEquals(me.getId(), i.getStringExtra("clientID"));
		assertEquals(other.getId(), i.getStringExtra("friendID"));
		assertEquals(other.getPhone(), i.getStringExtra("friendPhone"));
		// hold never sets isconfirm, and the note gets 1.
		assertEquals(1, i.getIntExtra("isconfirm", 0));

		Calendar at = Calendar.getInstance();
		f.onEmptyViewClicked(at);
		i = started(f.getActivity());
		assertEquals(1, i.getIntExtra("notestate", 0));
		// An empty slot opens a new note, notestate 1, ending 3600000 ms, one hour, after the
		// tapped time.
		assertEquals(at.getTimeInMillis() + 3600000, i.getLongExtra("endTime", 0));
	}

	@Test
	public void pickingADayOrTodayMovesTheWeekStripAndTheTitleShowsTheMonth() throws Exception {
		login();
		CalanderFragment f = myCalendar(0);
		Activity a = f.getActivity();
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DAY_OF_MONTH, 7);
		// Selecting the day a week ahead moves the week pager from page 500, the current week, to
		// 501.
		f.onDateSelected((MaterialCalendarView) a.findViewById(R.id.calendarView), CalendarDay.from(next), true);
		assertEquals(501, CalanderFragment.weekpager.getCurrentItem());
		View strip = a.findViewById(R.id.weekcalendar);
		assertEquals(View.VISIBLE, strip.getVisibility());

		// Tapping the title hides the week strip; tapping today brings it back and returns the
		// pager to 500.
		a.findViewById(R.id.calendar_title).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
		assertEquals(View.GONE, strip.getVisibility());
		a.findViewById(R.id.calendar_today).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(500, CalanderFragment.weekpager.getCurrentItem());
		assertEquals(View.VISIBLE, strip.getVisibility());
	}

	@Test
	public void weekPagesCountWholeWeeksAcrossTheYearsEnd() {
		// The reference day is a Wednesday and weeks start on Sunday. Three days later is the
		// Saturday ending its week, page 0, and the next day starts page 1. Four days earlier is
		// the Saturday before, page -1. A year and three days later is a Sunday 371 days, 53
		// weeks, after the reference week's Sunday.
		Calendar wed = new GregorianCalendar(2025, Calendar.DECEMBER, 31);
		assertEquals(0, WeekCalendarUtils.getSelectPageNumber(new GregorianCalendar(2026, Calendar.JANUARY, 3), wed));
		assertEquals(1, WeekCalendarUtils.getSelectPageNumber(new GregorianCalendar(2026, Calendar.JANUARY, 4), wed));
		assertEquals(-1, WeekCalendarUtils.getSelectPageNumber(new GregorianCalendar(2025, Calendar.DECEMBER, 27), wed));
		assertEquals(53, WeekCalendarUtils.getSelectPageNumber(new GregorianCalendar(2027, Calendar.JANUARY, 3), wed));
		// Page 501 turns back into a Sunday, one page after today's week.
		Calendar week = WeekCalendarUtils.getSelectWeekCalendar(501);
		assertEquals(Calendar.SUNDAY, week.get(Calendar.DAY_OF_WEEK));
		assertEquals(1, WeekCalendarUtils.getSelectPageNumber(week, Calendar.getInstance()));
	}

	@Test
	public void longPressDeletesMyUnconfirmedUnpaidAppointment() throws Exception {
		UserEntity other = login(), me = login();
		Appointment a = hold(me, other, 9, "A");
		CalanderFragment f = myCalendar(1);
		// A long press on one's own unconfirmed, unpaid appointment first asks for confirmation.
		f.onEventLongPress(event(f, a.appointmentid), null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除吗？", shadowOf(d).getTitle());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming removes the event from the calendar and the appointment from the server.
		waitFor(() -> events(f).isEmpty());
		assertNull(Appointments.ALL.get(a.appointmentid));
	}

	@Test
	public void deleteIsRefusedForConfirmedPaidOrSomeoneElses() throws Exception {
		UserEntity other = login(), me = login();
		Appointment confirmed = hold(me, other, 9, "A"), paid = hold(me, other, 11, "B"),
				theirs = hold(other, me, 13, "C");
		confirmed.isconfirm = "2";
		paid.paid_or_not = "1";
		CalanderFragment f = myCalendar(3);
		// The toast is reset for each case, so the message checked comes from that long press.
		for (Appointment a : new Appointment[] { confirmed, paid, theirs }) {
			ShadowToast.reset();
			f.onEventLongPress(event(f, a.appointmentid), null);
			// Confirmed, paid and someone else's booking all get the same no-permission toast.
			assertEquals("对不起，你当前无权限删除该预约！", ShadowToast.getTextOfLatestToast());
		}
		// None of the three was removed.
		assertEquals(3, events(f).size());
	}

	/**
	 * Opens someone's calendar with their id, name and phone as extras.
	 */
	private Clients_CalendarActivity personsCalendar(UserEntity owner) {
		Intent i = new Intent(app, Clients_CalendarActivity.class).putExtra("clientID", owner.getId())
				.putExtra("username", owner.getClient_name()).putExtra("client_phone", owner.getPhone());
		return Robolectric.buildActivity(Clients_CalendarActivity.class, i).setup().get();
	}

	@Test
	public void personsCalendarShowsTheirAppointmentsAndBooksThem() throws Exception {
		UserEntity owner = login(), third = login(), me = login();
		// Both of owner's appointments show: one owner booked with third, and one third booked
		// with owner.
		Appointment a = hold(owner, third, 9, "A");
		hold(third, owner, 11, "B");
		// vip level 1 lets me see the owner's appointment names.
		grant(owner, me, "1");
		// Marked public after hold.
		a.private_or_not = "2";
		Clients_CalendarActivity act = personsCalendar(owner);
		CalanderFragment f = hosted(act, 2);
		assertEquals(owner.getClient_name(), ((TextView) act.findViewById(R.id.header_textview)).getText());
		// Bhandler is poked on every poll until the event carries its name, whichever of the two
		// loads finishes last.
		waitFor(() -> {
			CalanderFragment.Bhandler.sendEmptyMessage(0); // the permission loads beside the schedule
			return "A".equals(event(f, a.appointmentid).getName());
		});
		f.onEventClick(event(f, a.appointmentid), null);
		Intent i = started(act);
		// With permission, a tap opens the owner's appointment as notestate 4 with its notes.
		assertEquals(4, i.getIntExtra("notestate", 0));
		assertEquals("A", i.getStringExtra("eventName"));

		f.onEmptyViewClicked(Calendar.getInstance());
		i = started(act);
		// An empty slot books owner as friend with me as client, notestate 3.
		assertEquals(3, i.getIntExtra("notestate", 0));
		assertEquals(owner.getId(), i.getStringExtra("friendID"));
		assertEquals(me.getId(), i.getStringExtra("clientID"));
		// The same intent is built into a fresh activity and passed to afterTurning with a
		// condition that always holds; the expected result is 1.
		assertEquals(1, afterTurning(Robolectric.buildActivity(Clients_CalendarActivity.class, act.getIntent()).setup(), () -> true));
	}

	@Test
	public void withoutPermissionOnlyPublicContentShowsAndNothingOpens() throws Exception {
		UserEntity owner = login(), me = login();
		Appointment priv = hold(owner, owner, 9, "private"), pub = hold(owner, owner, 11, "public");
		pub.private_or_not = "2";
		// vip level 3 lets me see only public content.
		grant(owner, me, "3");
		Clients_CalendarActivity act = personsCalendar(owner);
		CalanderFragment f = hosted(act, 2);
		// The private appointment is still drawn, but with an empty name.
		assertEquals("", event(f, priv.appointmentid).getName());
		assertEquals("public", event(f, pub.appointmentid).getName());
		f.onEventClick(event(f, pub.appointmentid), null);
		// Even the public one does not open: a no-permission toast shows and nothing starts.
		assertEquals("对不起，你当前无权限查阅对方的预约！", ShadowToast.getTextOfLatestToast());
		assertNull(started(act));

		// its view destroyed and made again (onAttach does not run again): still the owner's calendar
		android.app.FragmentManager fm = act.getFragmentManager();
		android.app.Fragment host = fm.findFragmentById(R.id.common_fragment);
		// Detaching and then attaching the platform host destroys and rebuilds the calendar's view
		// without attaching it again.
		fm.beginTransaction().detach(host).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(host).commit();
		fm.executePendingTransactions();
		waitFor(() -> events(f).size() == 2);
		ShadowToast.reset();
		// The rebuilt view still applies the owner's restrictions.
		f.onEventClick(event(f, priv.appointmentid), null);
		assertEquals("对不起，你当前无权限查阅对方的预约！", ShadowToast.getTextOfLatestToast());
		assertNull(started(act));

		// a permission lookup that finishes after the schedule is drawn is applied to it
		grant(owner, me, "1");
		// loadVIPstatsu is the fragment's private permission lookup; it is run on a thread of its
		// own after vip 1 is granted, and its result must reach the schedule already drawn.
		Field lookup = CalanderFragment.class.getDeclaredField("loadVIPstatsu");
		lookup.setAccessible(true);
		Thread late = new Thread((Runnable) lookup.get(f));
		late.start();
		late.join();
		// Only after that late lookup does the private appointment show its name.
		waitFor(() -> "private".equals(event(f, priv.appointmentid).getName()));
	}

	@Test
	public void serviceCalendarShowsTheServicesBookings() throws Exception {
		UserEntity client = login(), me = login();
		// Two bookings on service s1, one made by client and one by me, plus one on s2 that must
		// be left out.
		Appointment a = hold(client, me, 9, "A"), b = hold(me, me, 11, "B");
		a.service_id = b.service_id = "s1";
		hold(client, me, 13, "C").service_id = "s2";
		Intent i = new Intent(app, Service_CalendarActivity.class).putExtra("serviceID", "s1")
				.putExtra("serviceName", "Yoga").putExtra("servicePrice", "20")
				.putExtra("clientID", me.getId()).putExtra("username", me.getClient_name());
		Service_CalendarActivity act = Robolectric.buildActivity(Service_CalendarActivity.class, i).setup().get();
		CalanderFragment f = hosted(act, 2);
		// The header joins the owner's name and the service name with a dash.
		assertEquals(me.getClient_name() + " - Yoga",
				((TextView) act.findViewById(R.id.header_textview)).getText());
		f.onEventClick(event(f, a.appointmentid), null);
		// A tap on a booking of the service opens notestate 8.
		assertEquals(8, started(act).getIntExtra("notestate", 0));

		f.onEmptyViewClicked(Calendar.getInstance());
		Intent n = started(act);
		// An empty slot books the service, notestate 7, carrying its id and price.
		assertEquals(7, n.getIntExtra("notestate", 0));
		assertEquals("s1", n.getStringExtra("serviceID"));
		assertEquals("20", n.getStringExtra("servicePrice"));
		assertEquals(1, afterTurning(Robolectric.buildActivity(Service_CalendarActivity.class, i).setup(), () -> true));
	}
}
