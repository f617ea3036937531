/*
 * Part of the stand-in server (see Main): the web pages the app shows in WebViews, in plain HTML.
 * The browse lists (hot, near, one type) call the `liulan` bridge: ShowDetail(service id) and
 * ShowDetail2(owner id). The service and person pages are also share links; their A() hands the
 * page's values to the `detail` bridge's StartChat when the app shows them.
 */
package server;

import java.util.ArrayList;
import java.util.List;

import server.Services.Service;

public class Pages {

	static void register() {
		Main.ROUTES.put("/androidhotservice.php", req -> list(req, "热门服务", hot(Services.STORE)));
		Main.ROUTES.put("/androidnearservice.php", Pages::near);
		Main.ROUTES.put("/fenlei4.php", Pages::type);
		Main.ROUTES.put("/androiddetails.php", Pages::details);
		Main.ROUTES.put("/androidpersonal.php", Pages::personal);
	}

	/** Most liked first, then newest. */
	static List<Service> hot(List<Service> services) {
		List<Service> found = new ArrayList<>(services);
		found.sort(Services.HOT);
		return found;
	}

	/** Nearest to the Latitude/Longitude given (else the user id's stored location) first. */
	static void near(Req req) throws Exception {
		User here = new User();
		here.latitude = req.p("Latitude");
		here.longitude = req.p("Longitude");
		if (here.latitude.isEmpty() || here.longitude.isEmpty())
			here = User.byId(req.p("id"));
		List<Service> found = new ArrayList<>(Services.STORE);
		found.sort(Services.nearest(here));
		list(req, "附近服务", found);
	}

	static void type(Req req) throws Exception {
		List<Service> found = new ArrayList<>();
		for (Service s : Services.STORE)
			if (req.p("fenlei").equals(s.service_type))
				found.add(s);
		list(req, req.p("fenlei"), hot(found));
	}

	static void list(Req req, String title, List<Service> services) throws Exception {
		StringBuilder b = new StringBuilder("<h3>" + esc(title) + "</h3>");
		for (Service s : services) {
			User owner = User.byId(s.client_id);
			b.append("<p><a href=\"javascript:liulan.ShowDetail(").append(s.id).append(")\">")
					.append(esc(s.service_name)).append("</a> ").append(esc(s.service_content)).append(" ￥")
					.append(esc(s.service_price)).append('/').append(esc(s.service_unit));
			if (owner != null)
				b.append(" <a href=\"javascript:liulan.ShowDetail2(").append(owner.id).append(")\">")
						.append(esc(owner.client_name)).append("</a>");
			b.append("</p>");
		}
		page(req, title, b.toString());
	}

	/** A service; A() shares it. */
	static void details(Req req) throws Exception {
		Service s = Services.byId(req.p("id"));
		User owner = s == null ? null : User.byId(s.client_id);
		if (owner == null) {
			page(req, "服务", "<p>该服务不存在</p>");
			return;
		}
		StringBuilder b = new StringBuilder("<h3>" + esc(s.service_name) + "</h3><p>" + esc(s.service_content)
				+ "</p><p>" + esc(s.service_type) + " ￥" + esc(s.service_price) + "/" + esc(s.service_unit) + " "
				+ esc(s.address) + "</p><p><a href=\"androidpersonal.php?personalid=" + owner.id + "\">"
				+ esc(owner.client_name) + "</a></p>");
		for (String img : new String[] { s.img1, s.img2, s.img3, s.img4, s.img5, s.img6, s.img7, s.img8, s.img9 })
			if (img != null && !img.isEmpty() && !img.equals("null"))
				b.append("<img src=\"/").append(esc(img)).append("\" width=\"30%\">");
		page(req, s.service_name, b + script(owner.id, s.id, owner.phone, owner.client_name, s.service_name,
				s.service_price, s.service_unit, s.img1));
	}

	/** A person and their services; A() shares them. */
	static void personal(Req req) throws Exception {
		User u = User.byId(req.p("personalid"));
		if (u == null) {
			page(req, "个人主页", "<p>该用户不存在</p>");
			return;
		}
		StringBuilder b = new StringBuilder("<h3>" + esc(u.client_name) + "</h3><p><img src=\"/" + esc(u.touxiang)
				+ "\" width=\"64\"></p><p>" + esc(u.notes) + "</p>");
		for (Service s : Services.STORE)
			if (s.client_id.equals(u.id))
				b.append("<p><a href=\"androiddetails.php?id=").append(s.id).append("\">")
						.append(esc(s.service_name)).append("</a></p>");
		page(req, u.client_name, b + script(u.id, "", u.phone, u.client_name, "", "", "", u.touxiang));
	}

	/** A() with the page's values for the app's `detail` bridge; nothing in a plain browser. */
	static String script(String... args) {
		StringBuilder b = new StringBuilder("<script>function A(){if(window.detail)detail.StartChat(");
		for (int i = 0; i < args.length; i++)
			b.append(i == 0 ? "" : ",").append(Req.GSON.toJson(args[i] == null ? "" : args[i]));
		return b.append(");}</script>").toString();
	}

	static void page(Req req, String title, String body) throws Exception {
		req.text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
				+ body + "</body></html>");
	}

	static String esc(String s) {
		return s == null || s.equals("null") ? ""
				: s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
