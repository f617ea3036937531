/*
 * Stand-in for RongCloud IMLib's io.rong.imlib.RongIMClient. connect sends the token to the stand-in
 * server's chat part (Constant.url + "/rong/connect"), which knows the tokens GetToken.php minted:
 * a known token connects as its user, any other is refused. The callback runs on the main thread.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import com.dordefen.constant.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * connect answers only through the callback, on the main thread. A thrown exception gives onError
 * with RC_NET_UNAVAILABLE, a status other than 200 gives onTokenIncorrect, and a 200 body is the
 * user id.
 */
public class RongIMClient {

	private static final RongIMClient client = new RongIMClient();

	public static RongIMClient connect(final String token, final ConnectCallback callback) {
		new Thread() {
			@Override
			public void run() {
				String id = null;
				ErrorCode error = null;
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(Constant.url + "/rong/connect").openConnection();
					c.setConnectTimeout(3000);
					c.setReadTimeout(3000);
					c.setDoOutput(true);
					OutputStream out = c.getOutputStream();
					out.write(("token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8")).getBytes("UTF-8"));
					out.close();
					if (c.getResponseCode() == 200) {
						InputStream in = c.getInputStream();
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						for (int b; (b = in.read()) >= 0;)
							body.write(b);
						in.close();
						id = body.toString("UTF-8");
					}
				} catch (Exception e) {
					error = ErrorCode.RC_NET_UNAVAILABLE;
				}
				final String connected = id;
				final ErrorCode failed = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (failed != null)
							callback.onError(failed);
						else if (connected == null)
							callback.onTokenIncorrect();
						else
							callback.onSuccess(connected);
					}
				});
			}
		}.start();
		return client;
	}

	/**
	 * The body is empty in this stub, while the SDK's disconnect closes the chat connection.
	 */
	public static void disconnect() {
	}

	public static abstract class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public enum ErrorCode {
		RC_NET_UNAVAILABLE
	}

	public interface ConnectionStatusListener {
		enum ConnectionStatus {
			CONNECTED, DISCONNECTED
		}
	}
}
