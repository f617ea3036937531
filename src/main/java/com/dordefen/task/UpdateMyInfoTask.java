/*
 * Sends one profile change, made of phone, type and value, to updatemyinfo.php and reports back on
 * the UI thread. doInBackground returns the reply text or null, and onPostExecute treats only "1"
 * as success. On success it sends a message whose Bundle echoes type and the new value, so the
 * receiver can update its view without another request. Any other outcome shows a long Toast and
 * sends nothing.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dordefen.constant.Constant;
import com.cynetia.scalendar.R;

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
 * 更新我的一项资料（type 见 ModifyInfoActivity 的 handler），成功后发一条 Bundle 含 type 和 newinfo 的消息
 */
public class UpdateMyInfoTask extends AsyncTask<String, Integer, String> {

	Context context;
	Handler handler;
	int type;
	String newinfo;
	/**
	 * Identifies whose profile changes; posted as the phone field.
	 */
	String phone;

	public UpdateMyInfoTask(Context context, Handler handler, int type,
			String newinfo, String phone) {
		this.context = context;
		this.handler = handler;
		this.type = type;
		this.newinfo = newinfo;
		this.phone = phone;
	}

	@Override
	protected void onPostExecute(String result) {
		if ("1".equals(result)) {
			// what stays 0; the receiver reads the change from the Bundle, not from what or obj.
			// handler must not be null here.
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			// type travels as text, e.g. 3 becomes "3", the same form in which it was posted.
			bundle.putString("type", String.valueOf(type));
			bundle.putString("newinfo", newinfo);
			msg.setData(bundle);
			handler.sendMessage(msg);
		} else {
			// Safe to show here because onPostExecute runs on the UI thread. On failure no message
			// reaches the handler.
			Toast.makeText(context, context.getString(R.string.tip_requestaction),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<NameValuePair> param = new LinkedList<NameValuePair>();
			param.add(new BasicNameValuePair("phone", phone));
			param.add(new BasicNameValuePair("type", String.valueOf(type)));
			param.add(new BasicNameValuePair("value", newinfo));
			HttpPost postMethod = new HttpPost(Constant.url
					+ "/Mytime_Android_Server_Php/updatemyinfo.php");
			postMethod.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(postMethod);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						resp.getEntity().getContent()));
				StringBuilder builder = new StringBuilder();
				// Joins lines without separators, so a reply of "1" followed by a newline still
				// equals "1".
				for (String s = reader.readLine(); s != null; s = reader.readLine()) {
					builder.append(s);
				}
				return builder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
}
