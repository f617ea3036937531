/*
 * Stand-in for the app's PHP server (Mytime_Android_Server_Php, not to be had): a small HTTP server
 * on 127.0.0.1 that keeps its data in memory. Each group of calls lives in its own file and is
 * registered with one line in the static block below. Pictures and uploads are served from FILES.
 * Alone: mvn -B -q compile exec:java -Dexec.mainClass=server.Main (port from -Dscalendar.server,
 * default http://127.0.0.1:8086).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class Main {

	/** A call the server answers. */
	public interface Call {
		void handle(Req req) throws Exception;
	}

	/** The PHP folder the app's calls are under. */
	public static final String PHP = "/Mytime_Android_Server_Php/";

	/** Calls by path. */
	public static final Map<String, Call> ROUTES = new ConcurrentHashMap<>();

	/** Files by path: the placeholder pictures and what the app uploads. */
	public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

	static {
		FILES.put("/images/welcome.jpg", picture("jpg", 360, 640, new Color(0x3F, 0x9F, 0xE0)));
		FILES.put("/images/6.png", picture("png", 96, 96, new Color(0x9E, 0x9E, 0x9E)));
		Account.register();
		Appointments.register();
		MyAppointments.register();
		MyServices.register();
		Wallet.register();
		Mine.register();
		Friends.register();
		Services.register();
		Pages.register();
	}

	/** Starts the server on 127.0.0.1 (port 0: any free port). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", Main::serve);
		server.start();
		return server;
	}

	static void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Call call = ROUTES.get(path);
			byte[] file = FILES.get(path);
			if (call != null)
				call.handle(new Req(ex));
			else if (file != null)
				Req.send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
			else
				Req.send(ex, 404, "text/plain", new byte[0]);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Req.send(ex, 500, "text/plain", new byte[0]);
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** A one-colour picture in the given format ("png" or "jpg"). */
	public static byte[] picture(String format, int w, int h, Color color) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, format, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		URI base = URI.create(System.getProperty("scalendar.server", "http://127.0.0.1:8086"));
		HttpServer server = start(base.getPort());
		System.out.println("stand-in server on http://127.0.0.1:" + server.getAddress().getPort());
	}
}
