/*
 * Drives the appointment screens and tasks against the in-process server models. Tests book
 * appointments straight into Appointments.ALL and open the sent list (MyAppointmentActivity), the
 * received list (MyAppointmentActivity2) or PayActivity under Robolectric. They wait for pages and
 * badges to load, then check the UI together with the server records and Wallet balances. The
 * isconfirm codes used are "1" waiting, "2" confirmed, "3" rejected and "4" receipt confirmed;
 * paid_or_not "1" means paid. The screens and tasks act for me, the user logged in last.
 */
package com.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetia.scalendar.R;
import com.dordefen.activity.MyAppointmentActivity;
import com.dordefen.activity.MyAppointmentActivity2;
import com.dordefen.activity.PayActivity;
import com.dordefen.adapter.MyAppointmentAdapter;
import com.dordefen.entity.ServerEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.*;
import com.readystatesoftware.viewbadger.BadgeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Appointments;
import server.Appointments.Appointment;
import server.Wallet;

public class AppointmentsTest extends ServerTest {

	/**
	 * Static and atomic, so ids stay distinct across every test in this class; the first id handed
	 * out is 1000001.
	 */
	private static final AtomicInteger IDS = new AtomicInteger(1000000);

	/** An appointment client booked with friend, stored on the server. */
	private static Appointment book(UserEntity client, UserEntity friend, String isconfirm, String paid, String price) {
		Appointment a = new Appointment();
		a.appointmentid = IDS.incrementAndGet();
		a.client_id = client.getId();
		a.client_name = client.getClient_name();
		a.client_phone = client.getPhone();
		a.friend_id1 = friend.getId();
		a.friend_name = friend.getClient_name();
		a.friend_phone = friend.getPhone();
		a.notes = "上课";
		a.service_id = ""; // as the server stores a booking without a service, so a service's calendar skips it
		a.service_name = "家教";
		a.price = price;
		a.address = "北京";
		a.starttime = "2030-01-02 10:00:00";
		a.endtime = "2030-01-02 11:00:00";
		a.datetime = "2029-12-30 09:00:00";
		a.isconfirm = isconfirm;
		a.paid_or_not = paid;
		// paidmoney holds the full price only for a paid booking, and "0" otherwise.
		a.paidmoney = paid.equals("1") ? price : "0";
		// Stored straight into the server's map, so the screens and tasks see the booking without
		// the test making any request.
		Appointments.ALL.put(a.appointmentid, a);
		return a;
	}

	private static List<Integer> ids(Appointment... as) {
		List<Integer> ids = new ArrayList<>();
		// Keeps argument order, so expected lists are written newest first, in the order the
		// screens and tasks return them.
		for (Appointment a : as)
			ids.add(a.appointmentid);
		return ids;
	}

	private static List<Integer> ids(List<?> rows) {
		List<Integer> ids = new ArrayList<>();
		for (Object se : rows)
			ids.add(Integer.parseInt(((ServerEntity) se).getId()));
		return ids;
	}

	/** The appointment ids page i of an appointments screen lists, null until it has loaded. */
	private static List<Integer> ids(Activity act, int i) {
		ViewGroup vp = (ViewGroup) act.findViewById(R.id.id_server_vp);
		MyAppointmentAdapter adapter = (MyAppointmentAdapter) ((android.support.v4.view.ViewPager) vp).getAdapter();
		for (int c = 0; c < vp.getChildCount(); c++) {
			ListAdapter rows = ((ListView) vp.getChildAt(c)).getAdapter();
			// isViewFromObject picks the pager child that belongs to page i. A page whose ListView
			// has no adapter yet counts as not loaded, and yields null.
			if (adapter.isViewFromObject(vp.getChildAt(c), adapter.getItem(i)) && rows != null) {
				List<Object> list = new ArrayList<>();
				for (int r = 0; r < rows.getCount(); r++)
					list.add(rows.getItem(r));
				return ids(list);
			}
		}
		return null;
	}

	/** The count the badge over a tab shows, null when there is none. */
	private static String badge(Activity act, int tab) {
		// Badges are searched among the tab's siblings, and only a visible one counts.
		ViewGroup frame = (ViewGroup) act.findViewById(tab).getParent();
		for (int c = 0; c < frame.getChildCount(); c++)
			if (frame.getChildAt(c) instanceof BadgeView && frame.getChildAt(c).getVisibility() == View.VISIBLE)
				return ((TextView) frame.getChildAt(c)).getText().toString();
		return null;
	}

	/** Clicks a button on the row of appointment a on page i, then OK on the dialog it opens. */
	private static void clickRow(Activity act, int i, Appointment a, int button) {
		ViewGroup vp = (ViewGroup) act.findViewById(R.id.id_server_vp);
		MyAppointmentAdapter adapter = (MyAppointmentAdapter) ((android.support.v4.view.ViewPager) vp).getAdapter();
		for (int c = 0; c < vp.getChildCount(); c++)
			if (adapter.isViewFromObject(vp.getChildAt(c), adapter.getItem(i))) {
				ListView lv = (ListView) vp.getChildAt(c);
				// Builds the row at the appointment's position in page i; its button must be
				// visible before it is clicked.
				View v = lv.getAdapter().getView(ids(act, i).indexOf(a.appointmentid), null, lv).findViewById(button);
				assertEquals(View.VISIBLE, v.getVisibility());
				v.performClick();
			}
		// Idling the main looper lets the confirmation dialog appear before its OK button is
		// pressed.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void sentListShowsMyAppointmentsByStateWithCountBadges() {
		UserEntity other = login(), me = login();
		Appointment unconfirmed = book(me, other, "1", "0", "10");
		book(me, other, "2", "1", "20");
		book(me, other, "2", "0", "20");
		Appointment rejected = book(me, other, "3", "0", "30");
		book(other, me, "1", "0", "10");
		// A booking with myself, like the one other made with me, must stay out of the sent counts
		// and lists.
		book(me, me, "1", "0", "0");
		MyAppointmentActivity act = Robolectric.buildActivity(MyAppointmentActivity.class).setup().get();
		assertEquals("我发出的预约", ((TextView) act.findViewById(R.id.id_myappointmenthead_tv)).getText().toString());
		waitFor(() -> badge(act, R.id.id_tab2) != null && badge(act, R.id.id_tab3) != null
				&& badge(act, R.id.id_tab6) != null && badge(act, R.id.id_tab7) != null && ids(act, 4) != null);
		// Tab counts: 1 waiting, 2 confirmed, 2 unpaid and 1 paid. The unpaid count takes the
		// waiting booking and the confirmed unpaid one, not the rejected one.
		assertEquals(Arrays.asList("1", "2", "2", "1"), Arrays.asList(badge(act, R.id.id_tab2),
				badge(act, R.id.id_tab3), badge(act, R.id.id_tab6), badge(act, R.id.id_tab7)));
		// Page 0 holds the waiting booking and page 4 the rejected one.
		assertEquals(ids(unconfirmed), ids(act, 0));
		assertEquals(ids(rejected), ids(act, 4));
	}

	@Test
	public void receivedListConfirmsAndRejectsOnTheServer() throws Exception {
		// Here booker books with me, so these rows reach me's received list.
		UserEntity booker = login(), me = login();
		Appointment first = book(booker, me, "1", "0", "10"), second = book(booker, me, "1", "0", "10");
		book(booker, me, "2", "1", "10");
		MyAppointmentActivity2 act = Robolectric.buildActivity(MyAppointmentActivity2.class).setup().get();
		assertEquals("我收到的预约", ((TextView) act.findViewById(R.id.id_myappointmenthead_tv)).getText().toString());
		waitFor(() -> badge(act, R.id.id_tab2) != null && badge(act, R.id.id_tab3) != null
				&& badge(act, R.id.id_tab6) != null && badge(act, R.id.id_tab7) != null);
		// 2 waiting, 1 confirmed, 2 unpaid and 1 paid.
		assertEquals(Arrays.asList("2", "1", "2", "1"), Arrays.asList(badge(act, R.id.id_tab2),
				badge(act, R.id.id_tab3), badge(act, R.id.id_tab6), badge(act, R.id.id_tab7)));
		// Newest first: second was booked after first and has the higher id.
		assertEquals(ids(second, first), ids(act, 0));

		// Confirming moves first from page 0 to page 1 and sets isconfirm "2" on the server
		// record.
		clickRow(act, 0, first, R.id.id_server_ok_btn);
		waitFor(() -> ids(act, 1) != null && ids(act, 1).contains(first.appointmentid));
		assertEquals("2", first.isconfirm);
		// confirming also sets the reminder at the start time
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The next alarm fires at first's start time, parsed as local time.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(first.starttime).getTime(),
				shadowOf(am).getNextScheduledAlarm().getTriggerAtMs());

		clickRow(act, 0, second, R.id.id_server_reject_btn);
		waitFor(() -> ids(act, 4) != null && ids(act, 4).contains(second.appointmentid));
		assertEquals("3", second.isconfirm);
		// Both waiting bookings have now left page 0.
		assertEquals(ids(), ids(act, 0));
	}

	private PayActivity pay(Appointment a) {
		// These three extras are the whole input of PayActivity; without them it cannot set up, as
		// the last case of payScreenTellsTooLowBalanceAlreadyPaidAndMissingData shows.
		Intent in = new Intent(app, PayActivity.class).putExtra("serviceName", a.service_name)
				.putExtra("appointmentid", String.valueOf(a.appointmentid)).putExtra("price", a.price);
		PayActivity act = Robolectric.buildActivity(PayActivity.class, in).setup().get();
		assertEquals("家教", ((TextView) act.findViewById(R.id.pay_servicename)).getText().toString());
		// Tapping pay starts the payment at once, and callers wait for its outcome.
		act.findViewById(R.id.pay_btn).performClick();
		return act;
	}

	@Test
	public void payingFromTheBalanceShowsSuccessAndHoldsTheMoney() {
		UserEntity other = login(), me = login();
		// The wallet starts at 10000, and price "60" later costs 6000, so balances count
		// hundredths of the price.
		Wallet.move(me.getId(), 10000, "0", "");
		Appointment a = book(me, other, "2", "0", "60");
		PayActivity act = pay(a);
		waitFor(act::isFinishing);
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(4000, Wallet.balance(me.getId()));
		// The money is held: it has left my balance but has not reached the other side.
		assertEquals(0, Wallet.balance(other.getId()));
		assertEquals(Arrays.asList("1", "60"), Arrays.asList(a.paid_or_not, a.paidmoney));
		// rejected after paying: the booker gets the money back
		com.dordefen.entity.ServerEntity se = new com.dordefen.entity.ServerEntity();
		se.setId("" + a.appointmentid);
		// Status 3 rejects the paid appointment; the task reports what 3 and the full 10000 comes
		// back.
		new com.dordefen.task.UpdateAppointmentStatusTask(app, handler, se, 3).execute();
		assertEquals(3, next().what);
		assertEquals(10000, Wallet.balance(me.getId()));
	}

	@Test
	public void payScreenTellsTooLowBalanceAlreadyPaidAndMissingData() {
		UserEntity other = login(), me = login();
		// 5000 is less than the 6000 that price "60" needs.
		Wallet.move(me.getId(), 5000, "0", "");
		Appointment dear = book(me, other, "1", "0", "60");
		PayActivity act = pay(dear);
		waitFor(() -> "账户可用余额不足，请充值后重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(act.findViewById(R.id.pay_btn).isEnabled());
		assertEquals("0", dear.paid_or_not);

		// Already paid, so the payment is refused and the balance stays 5000.
		act = pay(book(me, other, "2", "1", "20"));
		waitFor(() -> "支付失败，该笔交易已经付款了，请不要重复付款！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(act.findViewById(R.id.pay_btn).isEnabled());
		assertEquals(5000, Wallet.balance(me.getId()));

		// With no extras at all, the screen cannot set up the payment.
		act = Robolectric.buildActivity(PayActivity.class, new Intent(app, PayActivity.class)).setup().get();
		assertEquals("初始化支付数据失败，请返回重试！", ShadowToast.getTextOfLatestToast());
		assertFalse(act.findViewById(R.id.pay_btn).isEnabled());
	}

	@Test
	public void confirmingReceiptFromTheSentListPaysTheProvider() {
		UserEntity provider = login(), me = login();
		Appointment a = book(me, provider, "2", "1", "60");
		MyAppointmentActivity act = Robolectric.buildActivity(MyAppointmentActivity.class).setup().get();
		// Page 1 lists confirmed appointments, which here is only a.
		waitFor(() -> ids(act, 1) != null && ids(act, 1).size() == 1);
		clickRow(act, 1, a, R.id.id_server_comfirm_btn);
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return "确认收货成功！对方已经收到你的付款了！".equals(String.valueOf(shadowOf(d).getMessage()));
		});
		// The provider gets the full 6000 of price "60", and the appointment moves to "4".
		assertEquals(6000, Wallet.balance(provider.getId()));
		assertEquals("4", a.isconfirm);
	}

	@Test
	public void leavingTheListAsAReceiptIsConfirmedStillShowsTheResult() {
		UserEntity provider = login(), me = login();
		Appointment a = book(me, provider, "2", "1", "60");
		ActivityController<MyAppointmentActivity> c = Robolectric.buildActivity(MyAppointmentActivity.class).setup();
		waitFor(() -> ids(c.get(), 1) != null && ids(c.get(), 1).size() == 1);
		clickRow(c.get(), 1, a, R.id.id_server_comfirm_btn);
		// The activity is destroyed right after the click, and the result dialog must still
		// appear.
		c.pause().stop().destroy();
		waitFor(() -> "确认收货成功！对方已经收到你的付款了！".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	private List<Integer> run(AsyncTask<String, ?, ?> task) {
		task.execute();
		// The task posts its rows as the obj of its next message.
		return ids((List<?>) next().obj);
	}

	/** One appointment of client with friend in each state: 1, 1 paid, 2, 2 paid, 3, 3 paid, 4 paid. */
	private static Appointment[] states(UserEntity client, UserEntity friend) {
		// Index order is the order of the comment above, s[0] to s[6], and ids rise with it.
		return new Appointment[] { book(client, friend, "1", "0", "10"), book(client, friend, "1", "1", "10"),
				book(client, friend, "2", "0", "10"), book(client, friend, "2", "1", "10"),
				book(client, friend, "3", "0", "10"), book(client, friend, "3", "1", "10"),
				book(client, friend, "4", "1", "10") };
	}

	@Test
	public void eachListTaskHandsOnItsStateOfTheSentOrReceivedAppointmentsNewestFirst() {
		UserEntity other = login(), me = login();
		Appointment[] s = states(me, other), r = states(other, me);
		// The self-booking must show in no list, sent or received.
		book(me, me, "1", "0", "0");
		String id = me.getId();
		// Worked case: waiting takes s[0] and s[1] whether paid or not, returned newest first as
		// s[1], s[0].
		assertEquals(ids(s[1], s[0]), run(new RequestAppointmentWhichOKNotYet(app, handler, id)));
		assertEquals(ids(s[3], s[2]), run(new RequestAppointmentWhichOkYet(app, handler, id)));
		// Unpaid leaves out s[4], the rejected unpaid one.
		assertEquals(ids(s[2], s[0]), run(new RequestAppointmentWhichNotPaid(app, handler, id)));
		// Paid takes s[1], s[3] and the state-4 s[6], leaving out the rejected s[5].
		assertEquals(ids(s[6], s[3], s[1]), run(new RequestAppointmentWhichHadPaid(app, handler, id)));
		assertEquals(ids(s[5], s[4]), run(new RequestAppointmentWhichHadReject(app, handler, id)));
		// Finished means state "4" only.
		assertEquals(ids(s[6]), run(new RequestAppointmentWhichHadFinish(app, handler, id)));
		assertEquals(ids(s[6], s[5], s[4], s[3], s[2], s[1], s[0]), run(new RequestAppointmentWhichISend(app, handler, id)));
		// The lists ending in 2, and IReceive, give the same answers over what other booked with
		// me.
		assertEquals(ids(r[1], r[0]), run(new RequestAppointmentWhichOKNotYet2(app, handler, id)));
		assertEquals(ids(r[3], r[2]), run(new RequestAppointmentWhichOkYet2(app, handler, id)));
		assertEquals(ids(r[2], r[0]), run(new RequestAppointmentWhichNotPaid2(app, handler, id)));
		assertEquals(ids(r[6], r[3], r[1]), run(new RequestAppointmentWhichHadPaid2(app, handler, id)));
		assertEquals(ids(r[5], r[4]), run(new RequestAppointmentWhichHadReject2(app, handler, id)));
		assertEquals(ids(r[6]), run(new RequestAppointmentWhichHadFinish2(app, handler, id)));
		assertEquals(ids(r[6], r[5], r[4], r[3], r[2], r[1], r[0]), run(new RequestAppointmentWhichIReceive(app, handler, id)));
	}

	@Test
	public void payIsRefusedUnsignedForAnotherBookerAndWhenRejected() {
		UserEntity other = login(), me = login();
		Wallet.move(me.getId(), 5000, "0", "");
		// Three refusals: a wrong token, a rejected booking, and a booking in which me is the
		// friend, not the booker.
		Appointment[] refused = { book(me, other, "2", "0", "30"), book(me, other, "3", "0", "10"), book(other, me, "1", "0", "10") };
		String[] tokens = { "wrong", me.getToken(), me.getToken() };
		for (int k = 0; k < refused.length; k++) {
			new PayTask(app, handler, tokens[k], me.getId(), "" + refused[k].appointmentid).execute();
			// Each refusal answers "0" and leaves the booking unpaid.
			assertEquals("0", next().obj);
			assertEquals("0", refused[k].paid_or_not);
		}
		// Nothing was charged in any of the three cases.
		assertEquals(5000, Wallet.balance(me.getId()));
	}

	private String receive(UserEntity who, String token, Appointment a) {
		// Confirms receipt as who with the given token and returns the task's string answer.
		new TransactionConfirmTask(app, token, handler, who.getId(), "" + a.appointmentid).execute();
		return (String) next().obj;
	}

	@Test
	public void onlyAPaidConfirmedAppointmentOfMineCanBeReceived() {
		UserEntity provider = login(), me = login();
		Appointment unpaid = book(me, provider, "2", "0", "10"), unconfirmed = book(me, provider, "1", "1", "10"),
				notMine = book(provider, me, "2", "1", "10"), good = book(me, provider, "2", "1", "10");
		// An unpaid, an unconfirmed, a not-mine booking and a wrong token each answer "0".
		assertEquals("0", receive(me, me.getToken(), unpaid));
		assertEquals("0", receive(me, me.getToken(), unconfirmed));
		assertEquals("0", receive(me, me.getToken(), notMine));
		assertEquals("0", receive(me, "wrong", good));
		// Nothing reached the provider, and none of the states changed.
		assertEquals(0, Wallet.balance(provider.getId()));
		assertEquals(Arrays.asList("2", "1", "2"), Arrays.asList(unpaid.isconfirm, unconfirmed.isconfirm, notMine.isconfirm));

		// Success answers "6", pays the provider 1000 for price "10" and sets "4".
		assertEquals("6", receive(me, me.getToken(), good));
		assertEquals(1000, Wallet.balance(provider.getId()));
		assertEquals("4", good.isconfirm);
		// A second confirmation of the same booking is refused with "0".
		assertEquals("0", receive(me, me.getToken(), good));
	}
}
