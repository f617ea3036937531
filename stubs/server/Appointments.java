/*
 * Part of the stand-in server (see Main): appointments and calendars.
 * Each appointment keeps both parties (client_id books friend_id1), price, paid and confirm state;
 * the booked person's phone comes from the user store; the friend permission comes from Friends.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Appointments {

	/** One appointment; the public fields are the JSON keys the app reads. */
	public static class Appointment {
		public int appointmentid;
		public String client_id, client_name, client_phone, friend_id1, friend_name, friend_phone, service_id,
				service_name, price, address, starttime, endtime, datetime, notes, repeat_id = "0",
				paid_or_not = "0", paidmoney = "0", isconfirm = "1", private_or_not;
	}

	public static final Map<Integer, Appointment> ALL = new ConcurrentHashMap<>();
	static final AtomicInteger IDS = new AtomicInteger();

	static void register() {
		Main.ROUTES.put(Main.PHP + "requestscheduler.php", Appointments::scheduler);
		Main.ROUTES.put(Main.PHP + "postscheduler.php", Appointments::post);
		Main.ROUTES.put(Main.PHP + "updatescheduler.php", Appointments::update);
		Main.ROUTES.put(Main.PHP + "deletescheduler.php", Appointments::delete);
		Main.ROUTES.put(Main.PHP + "requestappointmentinfo.php", Appointments::info);
		Main.ROUTES.put(Main.PHP + "updateappointmentstatus.php", Appointments::status);
		Main.ROUTES.put(Main.PHP + "requestvip.php", Appointments::vip);
	}

	/** GET client_id: the user's appointments on either side; POST service_id: the service's. */
	static void scheduler(Req req) throws Exception {
		String client = req.p("client_id"), service = req.p("service_id");
		List<Appointment> list = new ArrayList<>();
		for (Appointment a : ALL.values())
			if (client.isEmpty() ? a.service_id.equals(service)
					: involves(a, client))
				list.add(a);
		req.json(list);
	}

	/** Whether the user booked the appointment or was booked by it. */
	static boolean involves(Appointment a, String id) {
		return a.client_id.equals(id) || a.friend_id1.equals(id);
	}

	/** Creates an appointment, unconfirmed and unpaid: its new id, or "-1" for an unknown user. */
	static void post(Req req) throws Exception {
		if (User.byId(req.p("client_id")) == null || User.byId(req.p("friend_id1")) == null) {
			req.text("-1");
			return;
		}
		Appointment a = new Appointment();
		a.appointmentid = IDS.incrementAndGet();
		a.client_id = req.p("client_id");
		a.client_name = req.p("client_name");
		a.client_phone = req.p("client_phone");
		a.datetime = Services.now();
		fill(a, req);
		ALL.put(a.appointmentid, a);
		req.text(String.valueOf(a.appointmentid));
	}

	/** Changes an unconfirmed, unpaid appointment: "1", else "0". */
	static void update(Req req) throws Exception {
		Appointment a = find(req);
		boolean ok = a != null && a.isconfirm.equals("1") && a.paid_or_not.equals("0")
				&& User.byId(req.p("friend_id1")) != null;
		if (ok)
			fill(a, req);
		req.text(ok ? "1" : "0");
	}

	static void delete(Req req) throws Exception {
		req.text(ALL.remove(num(req.p("appointmentid"))) != null ? "1" : "0");
	}

	/** [the appointment], or [] when there is none. */
	static void info(Req req) throws Exception {
		Appointment a = find(req);
		req.json(a == null ? Collections.emptyList() : Collections.singletonList(a));
	}

	/** Sets isconfirm (2 confirmed, 3 rejected): "1", else "0". */
	static void status(Req req) throws Exception {
		Appointment a = find(req);
		if (a != null && a.isconfirm.equals("4")) // finished: paid out already
			a = null;
		if (a != null)
			a.isconfirm = req.p("isconfirm");
		if (a != null && a.isconfirm.equals("3") && a.paid_or_not.equals("1")) { // rejected after paying: refunded
			Wallet.move(a.client_id, MyAppointments.fen(a.paidmoney), "4", String.valueOf(a.appointmentid));
			a.paid_or_not = "0";
		}
		req.text(a != null ? "1" : "0");
	}

	/** What client_id allows friend_id to see of its calendar. */
	static void vip(Req req) throws Exception {
		req.text(Friends.vip(req.p("client_id"), req.p("friend_id")));
	}

	private static void fill(Appointment a, Req req) {
		a.friend_id1 = req.p("friend_id1");
		a.friend_name = req.p("friend_name");
		a.friend_phone = User.byId(a.friend_id1).phone;
		a.service_id = req.p("service_id");
		a.service_name = req.p("service_name");
		a.price = req.p("price");
		a.address = req.p("address");
		a.starttime = req.p("starttime");
		a.endtime = req.p("endtime");
		a.notes = req.p("apmcontent");
		a.private_or_not = req.p("private_or_not");
	}

	static Appointment find(Req req) {
		return ALL.get(num(req.p("appointmentid")));
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
