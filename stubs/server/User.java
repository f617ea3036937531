/*
 * Part of the stand-in server (see Main): the user store. The public fields are the JSON keys the
 * app reads; the password is never sent.
 */
package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class User {

	static final Map<String, User> BY_PHONE = new ConcurrentHashMap<>();
	static final AtomicInteger IDS = new AtomicInteger();

	public String id, phone;
	/** The chat token; "1" until one is saved. */
	public String token = "1";
	public String touxiang = "images/6.png";
	public String client_name, datetime, latitude, longitude;
	/** What the user fills in later: "" until set, as an account that has set nothing holds. */
	public String client_type = "", email = "", wechat = "", qq = "", gender = "", birthday = "", workphone = "",
			address = "", homephone = "", notes = "", realname = "";
	transient String password;

	public static User byPhone(String phone) {
		return BY_PHONE.get(phone);
	}

	public static User byId(String id) {
		for (User u : BY_PHONE.values())
			if (u.id.equals(id))
				return u;
		return null;
	}

	/** A new user, or null when the phone is taken. */
	static synchronized User add(String phone, String password) {
		if (BY_PHONE.containsKey(phone))
			return null;
		User u = new User();
		u.id = String.valueOf(IDS.incrementAndGet());
		u.phone = phone;
		u.password = password;
		u.client_name = phone;
		u.datetime = Services.now();
		BY_PHONE.put(phone, u);
		return u;
	}
}
