/*
 * Part of the stand-in server (see Main): a user's own services (list, publish, edit, delete) and
 * their pictures (multipart upload, kept in Main.FILES and served under the base url), all on
 * Services.STORE.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.JsonObject;


public class MyServices {


	static void register() {
		Main.ROUTES.put(Main.PHP + "requestservicefromid.php", MyServices::list);
		Main.ROUTES.put(Main.PHP + "postservice.php", MyServices::post);
		Main.ROUTES.put(Main.PHP + "updateservice.php", MyServices::update);
		Main.ROUTES.put(Main.PHP + "deleteservice.php", MyServices::delete);
		Main.ROUTES.put(Main.PHP + "uploadservicepicture.php", MyServices::upload);
	}

	/** The services of user friend_id1 in the order published, the address also as service_address; [] when none. */
	static void list(Req req) throws Exception {
		List<JsonObject> out = new ArrayList<>();
		for (Services.Service s : Services.STORE)
			if (s.client_id.equals(req.p("friend_id1"))) {
				JsonObject m = Req.GSON.toJsonTree(s).getAsJsonObject();
				m.addProperty("service_address", s.address);
				out.add(m);
			}
		req.json(out);
	}

	/** The new service's id; status 400 for an unknown user or an empty name. */
	static void post(Req req) throws Exception {
		if (User.byId(req.p("client_id")) == null || req.p("service_name").isEmpty()) {
			Req.send(req.ex, 400, "text/plain", new byte[0]);
			return;
		}
		req.text(Services.add(req.p("client_id"), req.p("service_name"), req.p("service_content"),
				req.p("service_type"), req.p("service_price"), req.p("service_unit"), req.p("address")).id);
	}

	/** "1" saved, "0" for an unknown service or one that client_id doesn't own. */
	static void update(Req req) throws Exception {
		Services.Service s = Services.byId(req.p("id"));
		if (s == null || !s.client_id.equals(req.p("client_id"))) {
			req.text("0");
			return;
		}
		s.service_name = req.p("service_name");
		s.service_content = req.p("service_content");
		s.service_type = req.p("service_type");
		s.service_price = req.p("service_price");
		s.service_unit = req.p("service_unit");
		s.address = req.p("address");
		req.text("1");
	}

	/** "1" deleted, "0" for an unknown service. */
	static void delete(Req req) throws Exception {
		Services.Service s = Services.byId(req.p("id"));
		req.text(s != null && Services.STORE.remove(s) ? "1" : "0");
	}

	/**
	 * Keeps the "file" part as picture imgnumber (1-9) of service service_id, in place of the old one,
	 * and answers its path relative to the base url; "" for an unknown service, number or no file.
	 */
	static void upload(Req req) throws Exception {
		Services.Service s = Services.byId(req.p("service_id"));
		String n = req.p("imgnumber");
		if (s == null || !n.matches("[1-9]") || req.files.get("file") == null) {
			req.text("");
			return;
		}
		String path = "images/service/" + s.id + "_" + n + "_" + System.nanoTime() + ".jpg";
		Main.FILES.put("/" + path, req.files.get("file"));
		Object old = Services.Service.class.getField("img" + n).get(s);
		if (old != null)
			Main.FILES.remove("/" + old);
		Services.Service.class.getField("img" + n).set(s, path);
		req.text(path);
	}
}
