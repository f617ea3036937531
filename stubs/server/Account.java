/*
 * Part of the stand-in server (see Main): the account calls (log in, register, chat token, password
 * reset, the location upload) and the chat service's token check that the RongIM stand-in connects through.
 */
package server;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Account {

	/** Chat tokens minted by GetToken.php, and the user id (phone) each stands for. */
	static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

	static void register() {
		Main.ROUTES.put(Main.PHP + "login2.php", Account::login);
		Main.ROUTES.put(Main.PHP + "GetToken.php", Account::getToken);
		Main.ROUTES.put(Main.PHP + "savetoken.php", Account::saveToken);
		Main.ROUTES.put(Main.PHP + "register.php", Account::registerUser);
		Main.ROUTES.put(Main.PHP + "forgetpassword.php", Account::forgetPassword);
		Main.ROUTES.put("/rong/connect", Account::connect);
		Main.ROUTES.put(Main.PHP + "sendgps.php", Account::sendGps);
	}

	/** Stores the user's location (MainActivity sends it with the default DecimalFormat). */
	static void sendGps(Req req) throws Exception {
		User u = User.byPhone(req.p("phone"));
		if (u != null) {
			u.latitude = req.p("Latitude").replace(',', '.');
			u.longitude = req.p("Longitude").replace(',', '.');
		}
		req.text(u != null ? "1" : "0");
	}

	/** [{statcode 200 and the user's fields}], or [{statcode 401}] for a wrong phone or password. */
	static void login(Req req) throws Exception {
		User u = User.byPhone(req.p("phone"));
		JsonObject o = new JsonObject();
		if (u != null && u.password.equals(req.p("password"))) {
			o = Req.GSON.toJsonTree(u).getAsJsonObject();
			o.addProperty("statcode", "200");
			req.ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + UUID.randomUUID() + "; path=/");
		} else {
			o.addProperty("statcode", "401");
		}
		req.json(Collections.singletonList(o));
	}

	/** Mints a chat token for userId: [{token}]. */
	static void getToken(Req req) throws Exception {
		String token = UUID.randomUUID().toString();
		TOKENS.put(token, req.p("userId"));
		req.json(Collections.singletonList(Collections.singletonMap("token", token)));
	}

	/** Saves a token minted for the phone on its user: "1", else "0". */
	static void saveToken(Req req) throws Exception {
		User u = User.byPhone(req.p("phone"));
		boolean ok = u != null && u.phone.equals(TOKENS.get(req.p("token")));
		if (ok)
			u.token = req.p("token");
		req.text(ok ? "1" : "0");
	}

	/** {"result": 1 registered, 2 failed (empty phone or password), 3 phone already registered}. */
	static void registerUser(Req req) throws Exception {
		int result;
		if (req.p("phone").isEmpty() || req.p("password").isEmpty())
			result = 2;
		else
			result = User.add(req.p("phone"), req.p("password")) != null ? 1 : 3;
		req.json(Collections.singletonMap("result", result));
	}

	/** {"result": 0 no such user, 1 password reset, 2 failed (empty password)}. */
	static void forgetPassword(Req req) throws Exception {
		User u = User.byPhone(req.p("phone"));
		int result = u == null ? 0 : req.p("password").isEmpty() ? 2 : 1;
		if (result == 1)
			u.password = req.p("password");
		req.json(Collections.singletonMap("result", result));
	}

	/** The chat service: a minted token answers its user id, any other 401. */
	static void connect(Req req) throws Exception {
		String userId = TOKENS.get(req.p("token"));
		if (userId == null)
			Req.send(req.ex, 401, "text/plain", new byte[0]);
		else
			req.text(userId);
	}
}
