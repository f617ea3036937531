/*
 * Asks the server, in one blocking form POST, what permission a calendar owner grants the asking
 * user. It returns the server's one-line answer, or the "4" fallback.
 */
package com.dordefen.utils;

import com.dordefen.constant.Constant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

/**
 * The permission a calendar's owner gave me: "1" appointments with content, "2" content only,
 * "3" nothing, "4" not a friend.
 */
public class GetVIPSTatsu {
	/**
	 * The answer given whenever the request throws, times out, gets a non-200 status or an empty
	 * body.
	 */
	public static final String VIPSTATUS = "4";
	public static final String VIPSTATUS1 = "1";
	public static final String VIPSTATUS2 = "2";

	/** Blocking: asks the server what client_id allows myid; VIPSTATUS when that fails. */
	public static String LoadVIPSTatsu(String myid, String client_id) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<NameValuePair> param = new LinkedList<NameValuePair>();
			// The calendar owner goes as client_id and the asking user as friend_id.
			param.add(new BasicNameValuePair("client_id", client_id));
			param.add(new BasicNameValuePair("friend_id", myid));
			HttpPost postMethod = new HttpPost(Constant.url
					+ "/Mytime_Android_Server_Php/requestvip.php");
			postMethod.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
			// The connect and read timeouts are 3000 ms each, so an unreachable server blocks the
			// caller for about three seconds per phase.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(postMethod);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				// Only the first line of the body is read; trim strips the whitespace and line end
				// around the code.
				String s = new BufferedReader(new InputStreamReader(resp.getEntity()
						.getContent())).readLine();
				if (s != null) {
					return s.trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return, so the client's connections are
			// released.
			httpclient.getConnectionManager().shutdown();
		}
		return VIPSTATUS;
	}
}
