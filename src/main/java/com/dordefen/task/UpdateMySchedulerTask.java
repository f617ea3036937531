/*
 * Posts every editable field of an AppointmentEntity, keyed by its appointment id, to
 * updatescheduler.php. onPostExecute then signals up to two receivers. The static
 * NoteActivity.nHandler hears both outcomes, but the calendar's handler hears only a success, so
 * on failure the calendar keeps its current data. Each handler is checked for null before use, so
 * either may be absent.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.dordefen.activity.NoteActivity;
import com.dordefen.entity.AppointmentEntity;
import com.dordefen.fragment.CalanderFragment;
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
 * Saves the edits of an existing appointment; like PostMySchedulerTask it reports to
 * NoteActivity.nHandler (what 0 with no obj = changed, -1 = failed) and reloads the calendar.
 */
public class UpdateMySchedulerTask extends AsyncTask<String, Integer, String> {
	Context context;
	/**
	 * Notified only after a successful save; may be null.
	 */
	CalanderFragment.UpdateMySchedulerHandler uhandler;
	AppointmentEntity ae;

	public UpdateMySchedulerTask(Context context,
			CalanderFragment.UpdateMySchedulerHandler handler, AppointmentEntity ae) {
		this.context = context;
		this.uhandler = handler;
		this.ae = ae;
	}

	@Override
	protected void onPostExecute(String result) {
		if ("1".equals(result)) {
			// The static field is read at the moment the result arrives; if it is null at that
			// point, the message is skipped.
			if (NoteActivity.nHandler != null) NoteActivity.nHandler.sendEmptyMessage(0);
			if (uhandler != null) uhandler.sendEmptyMessage(0);
		} else {
			// Only the note screen learns of the failure; uhandler receives nothing.
			if (NoteActivity.nHandler != null) NoteActivity.nHandler.sendEmptyMessage(-1);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<NameValuePair> param = new LinkedList<NameValuePair>();
			// Appending "" turns the id into text, e.g. 42 becomes "42".
			param.add(new BasicNameValuePair("appointmentid", ae.getAppointment_id() + ""));
			param.add(new BasicNameValuePair("service_id", ae.getService_id()));
			param.add(new BasicNameValuePair("starttime", ae.getStarttime()));
			param.add(new BasicNameValuePair("endtime", ae.getEndtime()));
			param.add(new BasicNameValuePair("friend_id1", ae.getFriend_id1()));
			param.add(new BasicNameValuePair("friend_name", ae.getFridend_name()));
			param.add(new BasicNameValuePair("apmcontent", ae.getApmcontent()));
			param.add(new BasicNameValuePair("price", ae.getPrices()));
			param.add(new BasicNameValuePair("address", ae.getAddress()));
			param.add(new BasicNameValuePair("private_or_not", ae.getPrivate_or_not()));
			param.add(new BasicNameValuePair("service_name", ae.getService_name()));
			HttpPost postMethod = new HttpPost(Constant.url
					+ "/Mytime_Android_Server_Php/updatescheduler.php");
			postMethod.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
			// 3 s to connect and 3 s between reads. A timeout throws into the catch, which returns
			// null, so nHandler gets -1.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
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
			// Shuts the client down on every path, including after the return inside try.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
}
