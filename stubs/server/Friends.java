/*
 * Part of the stand-in server (see Main): friends and people: the friend list,
 * people near a place, adding a friend (both ways, permission 3), finding a user by phone, a person's
 * page and the friend permission ("vip": 1 may see my bookings with content, 2 may not but content
 * shows, 3 may not and content is hidden, 4 not a friend).
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Friends {

	/** granter id -> (friend id -> what the friend may see of the granter). */
	static final Map<String, Map<String, String>> VIP = new ConcurrentHashMap<>();

	static void register() {
		Main.ROUTES.put(Main.PHP + "requestfriendlist.php", Friends::friendList);
		Main.ROUTES.put(Main.PHP + "requestalllist.php", Friends::nearby);
		Main.ROUTES.put(Main.PHP + "addfriend.php", Friends::add);
		Main.ROUTES.put(Main.PHP + "loadinfo.php", Friends::loadInfo);
		Main.ROUTES.put(Main.PHP + "requestclienthomepage.php", Friends::homePage);
		Main.ROUTES.put(Main.PHP + "updatevip.php", Friends::updateVip);
	}

	/** What granter lets viewer see: "1"-"3", or "4" when they are not friends. */
	public static String vip(String granter, String viewer) {
		String v = friendsOf(granter).get(viewer);
		return v == null ? "4" : v;
	}

	static Map<String, String> friendsOf(String id) {
		return VIP.computeIfAbsent(id, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
	}

	/** A row of the friend and nearby lists. */
	static Map<String, String> row(User u) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("id", u.id);
		m.put("tel", u.phone);
		m.put("client_name", u.client_name);
		m.put("Longitude", u.longitude);
		m.put("Latitude", u.latitude);
		m.put("touxiang", u.touxiang);
		return m;
	}

	/** My friends: [{id, tel, client_name, Longitude, Latitude, touxiang}]. */
	static void friendList(Req req) throws Exception {
		List<Map<String, String>> list = new ArrayList<>();
		for (String id : new ArrayList<>(friendsOf(req.p("id")).keySet()))
			list.add(row(User.byId(id)));
		req.json(list);
	}

	/**
	 * Other users with a stored location, nearest to the given place (else my stored one) first, at
	 * most 50; same rows as the friend list.
	 */
	static void nearby(Req req) throws Exception {
		User me = User.byId(req.p("id")), given = new User();
		given.latitude = req.p("Latitude").replace(',', '.'); // the app's DecimalFormat may write ','
		given.longitude = req.p("Longitude").replace(',', '.');
		User here = Services.km(given, given) != null ? given : me;
		List<User> near = new ArrayList<>();
		for (User u : User.BY_PHONE.values())
			if (u != me && Services.km(here, u) != null)
				near.add(u);
		near.sort(Comparator.comparing(u -> Services.km(here, u)));
		List<Map<String, String>> list = new ArrayList<>();
		for (User u : near.subList(0, Math.min(50, near.size())))
			list.add(row(u));
		req.json(list);
	}

	/** Makes myId and id friends both ways with permission 3: "1", "3" if they already are, else "2". */
	static void add(Req req) throws Exception {
		String me = req.p("myId"), other = req.p("id");
		String answer = "2";
		if (User.byId(me) != null && User.byId(other) != null && !me.equals(other)) {
			synchronized (VIP) {
				answer = friendsOf(me).containsKey(other) ? "3" : "1";
				friendsOf(me).putIfAbsent(other, "3");
				friendsOf(other).putIfAbsent(me, "3");
			}
		}
		req.text(answer);
	}

	/** The user with this phone: [{id, phone, client_name, realname, gender, ..., server, touxiang}], else []. */
	static void loadInfo(Req req) throws Exception {
		User u = User.byPhone(req.p("phone"));
		List<Map<String, String>> list = new ArrayList<>();
		if (u != null) {
			Map<String, String> m = new LinkedHashMap<>();
			m.put("id", u.id);
			m.put("phone", u.phone);
			m.put("client_name", u.client_name);
			m.put("realname", u.realname);
			m.put("gender", u.gender);
			m.put("birthday", u.birthday);
			m.put("email", u.email);
			m.put("qq", u.qq);
			m.put("address", u.address);
			m.put("server", u.client_type);
			m.put("touxiang", u.touxiang);
			list.add(m);
		}
		req.json(list);
	}

	/**
	 * A person's page: client_id is the person viewed, friend_id1 the viewer; vip is what the viewer
	 * lets the person see; backgoundimg holds the person's background pictures; likes and credit
	 * (pinfen, as on a service's detail) count the likes of the person's services; appointmenttimes
	 * counts the appointments the person has on either side. [] for an unknown person.
	 */
	static void homePage(Req req) throws Exception {
		User u = User.byId(req.p("client_id"));
		List<Map<String, Object>> list = new ArrayList<>();
		if (u != null) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("client_name", u.client_name);
			m.put("notes", u.notes);
			m.put("touxiang", u.touxiang);
			m.put("backgoundimg", Mine.PICTURES.getOrDefault(u.id, Collections.<Mine.Picture>emptyList()));
			int likes = Services.likesOf(u.id);
			m.put("fingertimes", String.valueOf(likes));
			m.put("pinfen", String.valueOf(likes));
			m.put("appointmenttimes",
					String.valueOf(Appointments.ALL.values().stream().filter(a -> Appointments.involves(a, u.id)).count()));
			m.put("gender", u.gender);
			m.put("birthday", u.birthday);
			m.put("address", u.address);
			m.put("email", u.email);
			m.put("qq", u.qq);
			m.put("vip", vip(req.p("friend_id1"), u.id));
			m.put("latitude", u.latitude);
			m.put("longitude", u.longitude);
			list.add(m);
		}
		req.json(list);
	}

	/** client_id sets what its friend friend_id may see (vip 1-3): "1", else "0" (not friends, bad vip). */
	static void updateVip(Req req) throws Exception {
		Map<String, String> mine = friendsOf(req.p("client_id"));
		boolean ok = req.p("vip").matches("[123]") && mine.replace(req.p("friend_id"), req.p("vip")) != null;
		req.text(ok ? "1" : "0");
	}
}
