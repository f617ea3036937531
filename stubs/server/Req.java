/*
 * Part of the stand-in server (see Main): one request, its parameters (query, url-encoded form and
 * the text parts of a multipart form, missing ones read as "") and files, and the replies (text, JSON).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {

	/** JSON as PHP writes it: unset values are null. */
	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	public final HttpExchange ex;
	public final byte[] body;
	public final Map<String, String> params = new HashMap<>();
	/** The file parts of a multipart/form-data body, by name. */
	public final Map<String, byte[]> files = new HashMap<>();

	Req(HttpExchange ex) throws IOException {
		this.ex = ex;
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		body = bytes.toByteArray();
		parse(ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded"))
			parse(new String(body, StandardCharsets.UTF_8));
		else if (type.contains("boundary="))
			multipart("\r\n--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0]);
	}

	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	/** Splits the body at the delimiter; parts with a file name go to files, the others to params. */
	private void multipart(String delim) {
		String all = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
		for (int at = all.indexOf(delim), next; at >= 0; at = next) {
			next = all.indexOf(delim, at + delim.length());
			if (next < 0)
				break;
			String part = all.substring(at + delim.length() + 2, next);
			int split = part.indexOf("\r\n\r\n");
			String head = part.substring(0, Math.max(split, 0));
			Matcher m = NAME.matcher(head);
			if (!m.find())
				continue;
			byte[] bytes = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename="))
				files.put(m.group(1), bytes);
			else
				params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	private void parse(String form) throws IOException {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	/** The parameter's value, "" when it is missing. */
	public String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	public void text(String text) throws IOException {
		send(ex, 200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	public void json(Object value) throws IOException {
		text(GSON.toJson(value));
	}

	static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
