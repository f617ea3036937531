/*
 * doInBackground posts the appointment id and returns the joined body, or null. onPostExecute, on
 * the UI thread, turns the body into a list with Gson and hands only its first element to the
 * handler. A body Gson can't parse, an empty array, JSON null and an empty body all throw inside
 * the try and end as -2.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.dordefen.entity.AppointmentEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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
 * Reads one appointment fresh from the server: what 1 with the AppointmentEntity, -1 when the
 * request fails, -2 when the answer can't be read.
 */
public class RequestAppointmentInfoTask extends AsyncTask<String, Integer, String> {
	Context context;
	Handler handler;
	String appointmentid;

	public RequestAppointmentInfoTask(Context context, Handler handler, String appointmentid) {
		this.context = context;
		this.handler = handler;
		this.appointmentid = appointmentid;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			handler.sendEmptyMessage(-1);
			return;
		}
		try {
			// The TypeToken subclass keeps the generic List<AppointmentEntity> type, so Gson
			// builds AppointmentEntity elements.
			List<AppointmentEntity> list = new Gson().fromJson(result,
					new TypeToken<List<AppointmentEntity>>() {
					}.getType());
			// Sets what and obj together; an empty list throws here, and elements after the first
			// are ignored.
			Message msg = handler.obtainMessage(1, list.get(0));
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(-2);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<NameValuePair> param = new LinkedList<NameValuePair>();
			param.add(new BasicNameValuePair("appointmentid", appointmentid));
			HttpPost postMethod = new HttpPost(Constant.url
					+ "/Mytime_Android_Server_Php/requestappointmentinfo.php");
			postMethod.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
			// 3000 ms for connecting and for reading.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(postMethod);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(resp
						.getEntity().getContent()));
				// Lines are joined without separators.
				for (String s = reader.readLine(); s != null; s = reader.readLine()) {
					builder.append(s);
				}
				return builder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// In finally so the connection is released on every path.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
}
