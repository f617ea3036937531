/*
 * Part of the stand-in server (see Main): the lists of "my appointments" (sent, I
 * am the booker; received, I am the booked person; personal entries left out), paying an appointment
 * from the balance and confirming receipt. Paying takes the price from the booker's
 * balance and holds it on the appointment (paid_or_not 1, paidmoney) until the booker confirms
 * receipt, which hands it to the booked person and finishes the appointment.
 */
package server;

import server.Appointments.Appointment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyAppointments {

	static void register() {
		Main.ROUTES.put(Main.PHP + "requestappointmentwhichoknotyet.php", req -> list(req, true));
		Main.ROUTES.put(Main.PHP + "requestappointmentwhichoknotyet2.php", req -> list(req, false));
		Main.ROUTES.put(Wallet.WX + "payforappointment.php", MyAppointments::pay);
		Main.ROUTES.put(Wallet.WX + "afterappointment.php", MyAppointments::receipt);
	}

	/**
	 * The user's (client_id) sent or received appointments, newest first, with the other party as
	 * client_name/client_phone/touxiang and the service's unit and first picture. Filtered by
	 * isconfirm when given, else by paid_or_not when given (then rejected ones are left out), else
	 * all.
	 */
	static void list(Req req, boolean sent) throws Exception {
		String me = req.p("client_id"), confirm = req.p("isconfirm"), paid = req.p("paid_or_not");
		List<Appointment> all = new ArrayList<>(Appointments.ALL.values());
		all.sort(Comparator.comparingInt((Appointment a) -> a.appointmentid).reversed());
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Appointment a : all) {
			if (!(sent ? a.client_id : a.friend_id1).equals(me) || a.client_id.equals(a.friend_id1))
				continue;
			if (confirm.isEmpty() ? !paid.isEmpty() && a.isconfirm.equals("3") : !a.isconfirm.equals(confirm))
				continue;
			if (!paid.isEmpty() && !a.paid_or_not.equals(paid))
				continue;
			User other = User.byId(sent ? a.friend_id1 : a.client_id);
			Services.Service service = Services.byId(a.service_id);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("appointmentid", a.appointmentid);
			m.put("notes", a.notes);
			m.put("client_name", sent ? a.friend_name : a.client_name);
			m.put("client_phone", sent ? a.friend_phone : a.client_phone);
			m.put("touxiang", other == null ? "images/6.png" : other.touxiang);
			m.put("price", a.price);
			m.put("service_unit", service == null ? null : service.service_unit);
			m.put("address", a.address);
			m.put("datetime", a.datetime);
			m.put("starttime", a.starttime);
			m.put("endtime", a.endtime);
			m.put("isconfirm", a.isconfirm);
			m.put("paidmoney", a.paidmoney);
			m.put("service_name", a.service_name);
			m.put("paid_or_not", a.paid_or_not);
			m.put("img", service == null ? null : service.img1);
			rows.add(m);
		}
		req.json(rows);
	}

	/**
	 * The booker pays an unconfirmed or confirmed appointment: "2" paid, "5" balance too low, "6"
	 * already paid, "0" not signed, not the booker's, rejected or finished, or no price.
	 */
	static synchronized void pay(Req req) throws Exception {
		Appointment a = mine(req);
		long fen = a == null ? 0 : fen(a.price);
		String answer;
		if (a == null)
			answer = "0";
		else if (a.paid_or_not.equals("1"))
			answer = "6";
		else if (!a.isconfirm.equals("1") && !a.isconfirm.equals("2") || fen <= 0)
			answer = "0";
		else if (!Wallet.move(a.client_id, -fen, "2", String.valueOf(a.appointmentid)))
			answer = "5";
		else {
			a.paid_or_not = "1";
			a.paidmoney = a.price;
			answer = "2";
		}
		req.text(answer);
	}

	/** The booker confirms receipt of a paid, confirmed appointment: "6" done, else "0". */
	static synchronized void receipt(Req req) throws Exception {
		Appointment a = mine(req);
		boolean ok = a != null && a.paid_or_not.equals("1") && a.isconfirm.equals("2");
		if (ok) {
			Wallet.move(a.friend_id1, fen(a.paidmoney), "2", String.valueOf(a.appointmentid));
			a.isconfirm = "4";
		}
		req.text(ok ? "6" : "0");
	}

	/** The signed call's appointment when client_id booked it, else null. */
	private static Appointment mine(Req req) throws Exception {
		if (!Wallet.signed(req, "appointmentid", "client_id", "randomnum", "time", "token"))
			return null;
		Appointment a = Appointments.find(req);
		return a != null && a.client_id.equals(req.p("client_id")) ? a : null;
	}

	/** Yuan as fen; -1 when it is no amount. */
	static long fen(String yuan) {
		try {
			return new BigDecimal(yuan).movePointRight(2).longValue();
		} catch (NumberFormatException | NullPointerException e) {
			return -1;
		}
	}
}
