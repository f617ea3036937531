/*
 * Part of the stand-in server (see Main): the Mine tab's calls. The profile update by type, the avatar
 * upload, the user's background pictures and their upload (multipart; files are served from
 * Main.FILES), and the notice page.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Mine {

	/** A background picture; the fields are the JSON keys the app reads. */
	public static class Picture {
		public String id, client_id, photourl;
	}

	/** Each user's background pictures (at most 9), by user id. */
	public static final Map<String, List<Picture>> PICTURES = new ConcurrentHashMap<>();
	static final AtomicInteger IDS = new AtomicInteger();

	static void register() {
		Main.ROUTES.put(Main.PHP + "updatemyinfo.php", Mine::updateMyInfo);
		Main.ROUTES.put(Main.PHP + "uploadtouxiang.php", Mine::uploadTouxiang);
		Main.ROUTES.put(Main.PHP + "requestclientpicture.php", Mine::pictures);
		Main.ROUTES.put(Main.PHP + "uploadclientpicture.php", Mine::uploadPicture);
		Main.ROUTES.put("/notice.php", Mine::notice);
	}

	/** Sets the field that type names (phone, value): "1", else "0". */
	static void updateMyInfo(Req req) throws Exception {
		User u = User.byPhone(req.p("phone"));
		String v = req.p("value");
		boolean ok = u != null;
		if (ok) {
			switch (req.p("type")) {
			case "1": u.realname = v; break;
			case "2": u.client_name = v; break;
			case "3": u.gender = v; break;
			case "4": u.birthday = v; break;
			case "6": u.email = v; break;
			case "7": u.wechat = v; break;
			case "8": u.qq = v; break;
			case "9": u.address = v; break;
			case "10": u.client_type = v; break;
			case "11": u.notes = v; break;
			default: ok = false;
			}
		}
		req.text(ok ? "1" : "0");
	}

	/** Stores the avatar (phone, file) and answers its path, relative to the base; "" on failure. */
	static void uploadTouxiang(Req req) throws Exception {
		User u = User.byPhone(req.p("phone"));
		if (u == null || !req.files.containsKey("file")) {
			req.text("");
			return;
		}
		u.touxiang = store("touxiang", req);
		req.text(u.touxiang);
	}

	/** The user's pictures: [{id, client_id, photourl}]. */
	static void pictures(Req req) throws Exception {
		req.json(PICTURES.getOrDefault(req.p("client_id"), Collections.<Picture>emptyList()));
	}

	/** Stores a picture (client_id, id, file): replaces picture id, or adds one when id is "": "1", else "0". */
	static void uploadPicture(Req req) throws Exception {
		String owner = req.p("client_id");
		if (User.byId(owner) == null || !req.files.containsKey("file")) {
			req.text("0");
			return;
		}
		List<Picture> list = PICTURES.computeIfAbsent(owner, k -> Collections.synchronizedList(new ArrayList<>()));
		Picture pic = null;
		for (Picture p : list)
			if (p.id.equals(req.p("id")))
				pic = p;
		if (pic == null && list.size() < 9) {
			pic = new Picture();
			pic.id = String.valueOf(IDS.incrementAndGet());
			pic.client_id = owner;
			list.add(pic);
		}
		if (pic != null)
			pic.photourl = store("background", req);
		req.text(pic != null ? "1" : "0");
	}

	static void notice(Req req) throws Exception {
		req.text("<html><head><meta charset=\"utf-8\"><title>系统消息</title></head><body>"
				+ "<h3>系统消息</h3><p>欢迎使用云时间。</p></body></html>");
	}

	/** Keeps the uploaded file in Main.FILES; its path without the leading "/". */
	private static String store(String folder, Req req) {
		String path = "upload/" + folder + "/" + IDS.incrementAndGet() + ".jpg";
		Main.FILES.put("/" + path, req.files.get("file"));
		return path;
	}
}
