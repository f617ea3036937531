/*
 * Posts appointmentid and the new isconfirm value to updateappointmentstatus.php in
 * doInBackground, which returns the reply text or null. onPostExecute then runs on the UI thread
 * and turns that text into a single message for the handler.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.dordefen.entity.ServerEntity;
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
 * Sets an appointment's confirm state (2 confirmed, 3 rejected): what newState with the
 * ServerEntity on success, -1 otherwise.
 */
public class UpdateAppointmentStatusTask extends AsyncTask<String, Integer, String> {
	Context context;
	Handler handler;
	ServerEntity se;
	/**
	 * Posted as isconfirm, and echoed back as the message what when the save succeeds.
	 */
	int newState;

	public UpdateAppointmentStatusTask(Context context, Handler handler, ServerEntity se,
			int newState) {
		this.context = context;
		this.handler = handler;
		this.se = se;
		this.newState = newState;
	}

	@Override
	protected void onPostExecute(String result) {
		if (handler != null) {
			// obtainMessage(what, obj) carries the entity in both cases. With newState 3 and reply
			// "1" the message is what 3, obj se; with a null or any other reply it is what -1, obj
			// se. A null handler drops the result.
			handler.sendMessage(handler.obtainMessage("1".equals(result) ? newState : -1, se));
		}
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<NameValuePair> param = new LinkedList<NameValuePair>();
			param.add(new BasicNameValuePair("appointmentid", se.getId()));
			// The int goes out as its decimal text, e.g. 2 becomes "2".
			param.add(new BasicNameValuePair("isconfirm", newState + ""));
			HttpPost postMethod = new HttpPost(Constant.url
					+ "/Mytime_Android_Server_Php/updateappointmentstatus.php");
			postMethod.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			// Connecting and reading each time out after 3 s. The exception then lands in the
			// catch, null is returned, and that becomes what -1.
			HttpResponse resp = httpclient.execute(postMethod);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(resp
						.getEntity().getContent()));
				for (String s = reader.readLine(); s != null; s = reader.readLine()) {
					builder.append(s);
				}
				return builder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success, on failure and after the return inside try alike, freeing this
			// client's connections.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
}
