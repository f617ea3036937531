/*
 * Posts client_id, friend_id and vip to updatevip.php in the background and reports the outcome on
 * the UI thread. The reply text is compared with "1" only. A null from a failed request counts
 * like any other reply that is not "1".
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dordefen.activity.ClientCenterActivity;
import com.dordefen.constant.Constant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

/**
 * Saves what a friend may see of me (vip "1"-"3"); replies 12340 on success, -1 otherwise.
 */
public class UpdateVipStateTask extends AsyncTask<String, Integer, String> {

	/**
	 * Must be non-null, since onPostExecute calls it without a check.
	 */
	ClientCenterActivity.MHandler handler;
	/**
	 * All three are posted unchanged as form fields of the same names.
	 */
	String client_id, friend_id, vip;

	public UpdateVipStateTask(Context context, ClientCenterActivity.MHandler handler, String client_id,
			String friend_id, String vip) {
		this.handler = handler;
		this.client_id = client_id;
		this.friend_id = friend_id;
		this.vip = vip;
	}

	@Override
	protected void onPostExecute(String result) {
		// Reply "1" gives what 12340; reply "0", an empty body or null gives -1.
		handler.sendEmptyMessage("1".equals(result) ? 12340 : -1);
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// Sent in list order as a UTF-8, url-encoded form body.
			List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("client_id", client_id));
			param.add(new BasicNameValuePair("friend_id", friend_id));
			param.add(new BasicNameValuePair("vip", vip));
			HttpPost postMethod = new HttpPost(Constant.url + "/Mytime_Android_Server_Php/updatevip.php");
			postMethod.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
			// Both timeouts are 3 s. Going over either throws, the catch prints the error and null
			// is returned.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(postMethod);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(resp.getEntity().getContent()));
				// Lines are joined without separators, so "1" followed by a newline still matches.
				for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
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
