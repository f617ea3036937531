/*
 * Posts the user's IP, phone and coordinates as a UTF-8 form in one blocking request. The reply is
 * never read and any failure is only printed, so callers learn nothing about the outcome.
 */
package com.dordefen.utils;

import com.dordefen.constant.Constant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

/**
 * Sends the user's location and IP to the server, which uses them for distances and "nearby".
 * Blocking: called on a background thread.
 */
public class SendGPS_IP {

	public static void SendClient_Message(String ip, String phone, String Latitude, String Longitude) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			// These field names, including the capitalised Latitude and Longitude, are what
			// sendgps.php receives, and the values are sent exactly as passed in.
			params.add(new BasicNameValuePair("ip", ip));
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("Latitude", Latitude));
			params.add(new BasicNameValuePair("Longitude", Longitude));
			HttpPost postMethod = new HttpPost(Constant.url + "/Mytime_Android_Server_Php/sendgps.php");
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			// The connect and read timeouts of 3000 ms each bound how long the calling thread
			// blocks.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			// The response is not inspected, so the status code makes no difference here.
			httpclient.execute(postMethod);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releases the client's connections whether the post succeeded or threw.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
