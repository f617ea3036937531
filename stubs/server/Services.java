/*
 * Part of the stand-in server (see Main): the services everyone can browse (list with filters and
 * orders, keyword search, service types, a service's detail, likes and comments). All services live
 * in STORE; the calls that publish, edit or delete a user's own services use add(), byId() and
 * STORE.remove().
 */
package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Services {

	/** One service. Prices are yuan; time is yyyy-MM-dd HH:mm:ss; likes holds the likers' ids. */
	public static class Service {
		public String id, client_id, service_name, service_content, service_type, service_price, service_unit,
				address, img1, img2, img3, img4, img5, img6, img7, img8, img9, time;
		public final transient List<String> likes = new CopyOnWriteArrayList<>();
		/** Comments, newest first. */
		public final transient List<Comment> comments = new CopyOnWriteArrayList<>();
	}

	public static class Comment {
		public String liuyanren_id, content, addtime;
	}

	public static final List<Service> STORE = new CopyOnWriteArrayList<>();
	/** The service types offered in the filter; add() appends new ones. */
	public static final List<String> TYPES = new CopyOnWriteArrayList<>(
			Arrays.asList("家教", "健身", "摄影", "美容", "家政", "维修", "陪练", "设计"));
	static final AtomicInteger IDS = new AtomicInteger();
	static final int PAGE = 30;
	static final Comparator<Service> NEWEST = Comparator.comparing((Service s) -> s.time)
			.thenComparing(s -> Integer.parseInt(s.id)).reversed();

	static void register() {
		Main.ROUTES.put(Main.PHP + "requestservice4.php", Services::list);
		Main.ROUTES.put(Main.PHP + "requestservicefromkeyword.php", Services::search);
		Main.ROUTES.put(Main.PHP + "requestservicetype.php", Services::types);
		Main.ROUTES.put(Main.PHP + "requestserviceinfo.php", Services::info);
		Main.ROUTES.put(Main.PHP + "postfinger.php", Services::like);
		Main.ROUTES.put(Main.PHP + "postliuyan.php", Services::comment);
	}

	/** Stores a new service of the user and returns it (pictures can be set on it). */
	public static Service add(String client_id, String name, String content, String type, String price,
			String unit, String address) {
		Service s = new Service();
		s.id = String.valueOf(IDS.incrementAndGet());
		s.client_id = client_id;
		s.service_name = name;
		s.service_content = content;
		s.service_type = type;
		s.service_price = price;
		s.service_unit = unit;
		s.address = address;
		s.time = now();
		if (type != null && !type.isEmpty() && !TYPES.contains(type))
			TYPES.add(type);
		STORE.add(s);
		return s;
	}

	public static Service byId(String id) {
		for (Service s : STORE)
			if (s.id.equals(id))
				return s;
		return null;
	}

	/**
	 * Filters by fenlei (types joined by "_"), the owner's gender and age group (age 2: under 25, 3:
	 * 25-40, 4: over 40; else any), then orders: near by distance from client_id's stored location
	 * (the whole list, at most 300), hot by likes, xin newest first (30 a page).
	 */
	static void list(Req req) throws Exception {
		User me = User.byId(req.p("client_id"));
		List<String> types = Arrays.asList(req.p("fenlei").split("_"));
		List<Service> found = new ArrayList<>();
		for (Service s : STORE) {
			User owner = User.byId(s.client_id);
			if ((req.p("fenlei").isEmpty() || types.contains(s.service_type))
					&& (req.p("gender").isEmpty() || owner != null && req.p("gender").equals(owner.gender))
					&& ageFits(owner, req.p("age")))
				found.add(s);
		}
		String keyword = req.p("keyword");
		if (keyword.equals("hot") || keyword.equals("xin")) {
			found.sort(keyword.equals("hot") ? HOT : NEWEST);
			found = page(found, req.p("page"));
		} else {
			found.sort(nearest(me));
			found = found.subList(0, Math.min(found.size(), 10 * PAGE));
		}
		req.json(rows(found, me));
	}

	/** Services whose name, content or type holds the keyword, newest first, 30 a page. */
	static void search(Req req) throws Exception {
		String keyword = req.p("keyword");
		List<Service> found = new ArrayList<>();
		for (Service s : STORE)
			if (contains(s.service_name, keyword) || contains(s.service_content, keyword)
					|| contains(s.service_type, keyword))
				found.add(s);
		found.sort(NEWEST);
		req.json(rows(page(found, req.p("page")), User.byId(req.p("client_id"))));
	}

	static void types(Req req) throws Exception {
		List<Map<String, String>> list = new ArrayList<>();
		for (String t : TYPES) {
			Map<String, String> m = new HashMap<>();
			m.put("type_name", t);
			list.add(m);
		}
		req.json(list);
	}

	/**
	 * [the service with its owner, likers' avatars and comments], or [] for an unknown id. The
	 * owner's credit (pinfen) is the number of likes all their services got.
	 */
	static void info(Req req) throws Exception {
		Service s = byId(req.p("id"));
		List<JsonObject> out = new ArrayList<>();
		if (s != null) {
			JsonObject o = Req.GSON.toJsonTree(s).getAsJsonObject();
			User owner = User.byId(s.client_id);
			o.addProperty("client_name", owner == null ? null : owner.client_name);
			o.addProperty("phone", owner == null ? null : owner.phone);
			o.addProperty("touxiang", owner == null ? null : owner.touxiang);
			o.addProperty("pinfen", String.valueOf(likesOf(s.client_id)));
			List<Map<String, String>> fingers = new ArrayList<>();
			for (String id : s.likes) {
				User u = User.byId(id);
				fingers.add(Collections.singletonMap("fingertouxiang", u == null ? null : u.touxiang));
			}
			o.add("fingerlist", Req.GSON.toJsonTree(fingers));
			List<Map<String, String>> comments = new ArrayList<>();
			for (Comment c : s.comments) {
				User u = User.byId(c.liuyanren_id);
				Map<String, String> m = new HashMap<>();
				m.put("liuyanren", u == null ? null : u.client_name);
				m.put("pingluntouxiang", u == null ? null : u.touxiang);
				m.put("addtime", c.addtime);
				m.put("content", c.content);
				comments.add(m);
			}
			o.add("liuyanlist", Req.GSON.toJsonTree(comments));
			out.add(o);
		}
		req.json(out);
	}

	/** "1" liked, "0" this user liked it before, "2" unknown service or user. */
	static void like(Req req) throws Exception {
		Service s = byId(req.p("service_id"));
		String id = req.p("adder_id");
		String answer;
		synchronized (Services.class) {
			if (s == null || User.byId(id) == null)
				answer = "2";
			else if (s.likes.contains(id))
				answer = "0";
			else {
				s.likes.add(id);
				answer = "1";
			}
		}
		req.text(answer);
	}

	/** "1" saved, "0" for an unknown service or user or an empty comment. */
	static void comment(Req req) throws Exception {
		Service s = byId(req.p("service_id"));
		if (s == null || User.byId(req.p("liuyanren_id")) == null || req.p("content").trim().isEmpty()) {
			req.text("0");
			return;
		}
		Comment c = new Comment();
		c.liuyanren_id = req.p("liuyanren_id");
		c.content = req.p("content");
		c.addtime = now();
		s.comments.add(0, c);
		req.text("1");
	}

	/** The browse tiles: id, first picture, name, content and distance in km from me. */
	static List<Map<String, String>> rows(List<Service> services, User me) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Service s : services) {
			Double km = km(me, User.byId(s.client_id));
			Map<String, String> m = new HashMap<>();
			m.put("id", s.id);
			m.put("img1", s.img1);
			m.put("service_name", s.service_name);
			m.put("service_content", s.service_content);
			m.put("distance", km == null ? null : String.format(Locale.US, "%.3f", km));
			rows.add(m);
		}
		return rows;
	}

	/** Great-circle distance in km between two users' stored locations, null when one is unknown. */
	static Double km(User a, User b) {
		if (a == null || b == null || a.latitude == null || b.latitude == null || a.longitude == null
				|| b.longitude == null)
			return null;
		try {
			double la1 = Math.toRadians(Double.parseDouble(a.latitude));
			double la2 = Math.toRadians(Double.parseDouble(b.latitude));
			double dlo = Math.toRadians(Double.parseDouble(b.longitude)
					- Double.parseDouble(a.longitude));
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
					+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
			return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The owner's age group from the birthday (yyyy-MM-dd): 2 under 25, 3 25-40, 4 over 40. */
	static boolean ageFits(User owner, String age) {
		if (!age.equals("2") && !age.equals("3") && !age.equals("4"))
			return true;
		if (owner == null || owner.birthday == null || owner.birthday.length() < 4)
			return false;
		int years;
		try {
			years = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(owner.birthday.substring(0, 4));
		} catch (NumberFormatException e) {
			return false;
		}
		return age.equals("2") ? years < 25 : age.equals("3") ? years >= 25 && years <= 40 : years > 40;
	}

	static boolean contains(String text, String keyword) {
		return text != null && !keyword.isEmpty() && text.contains(keyword);
	}

	static List<Service> page(List<Service> rows, String page) {
		int p;
		try {
			p = Math.max(1, Integer.parseInt(page));
		} catch (NumberFormatException e) {
			p = 1;
		}
		int from = Math.min(rows.size(), (p - 1) * PAGE);
		return rows.subList(from, Math.min(rows.size(), from + PAGE));
	}

	/** Most liked first, then newest. */
	static final Comparator<Service> HOT = Comparator.comparing((Service s) -> -s.likes.size()).thenComparing(NEWEST);

	/** Nearest to the user first; services whose distance is unknown last. */
	static Comparator<Service> nearest(User me) {
		return Comparator.comparing((Service s) -> km(me, User.byId(s.client_id)),
				Comparator.nullsLast(Comparator.naturalOrder()));
	}

	/** The likes all the user's services got: the owner's credit. */
	static int likesOf(String clientId) {
		int likes = 0;
		for (Service s : STORE)
			if (s.client_id.equals(clientId))
				likes += s.likes.size();
		return likes;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
