package com.dordefen.task;

import android.util.Log;

import com.dordefen.constant.Constant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Logs in to the web site and keeps its session cookie for the WebView pages.
 */
public class GetCookiesTask {

	/**
	 * This is shared by the whole process. A failed login leaves any earlier cookie in place.
	 */
	private static Cookie cookie;

	/** Blocking: call it off the UI thread. */
	public static void getcookie(String phone, String password) {
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpPost post = new HttpPost(Constant.url + "/Mytime_Android_Server_Php/login2.php");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("password", password));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			// The body is consumed so the connection is released. The cookies were already stored
			// from the response headers.
			EntityUtils.consume(response.getEntity());
			List<Cookie> cookies = client.getCookieStore().getCookies();
			// Only the first cookie is kept; any others the server sets are dropped.
			if (!cookies.isEmpty())
				cookie = cookies.get(0);
		} catch (Exception e) {
			// Any failure, including a timeout after 3 s, is only logged. Callers learn of it by
			// the cookie staying null or unchanged.
			Log.i("GetCookiesTask", "login failed");
		}
	}

	/** The session cookie, or null before a login that set one. */
	public static Cookie setcookie() {
		return cookie;
	}
}
