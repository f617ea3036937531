/*
 * doInBackground sends the service id as the form field "id" and returns the joined response body,
 * or null. Unlike a signal sent only on success, onPostExecute always sends exactly one message.
 * The handler therefore also hears about failure: a refusal, a status other than 200 and a thrown
 * request all end in the same code.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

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
 * 删除服务: the server answers "1" when the service is deleted; what 0 then, else -1.
 */
public class DeleteServiceTask extends AsyncTask<String, Integer, String> {

	Context context;
	Handler handler;
	String service_id;

	public DeleteServiceTask(Context context, Handler handler, String service_id) {
		this.context = context;
		this.handler = handler;
		this.service_id = service_id;
	}

	@Override
	protected void onPostExecute(String result) {
		// Exact match only: a body of "1" gives 0, while "0", "1 " with a trailing space, or null
		// give -1.
		handler.sendEmptyMessage("1".equals(result) ? 0 : -1);
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<NameValuePair> param = new LinkedList<NameValuePair>();
			param.add(new BasicNameValuePair("id", service_id));

			String url = Constant.url + "/Mytime_Android_Server_Php/deleteservice.php";
			HttpPost postMethod = new HttpPost(url);
			postMethod.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
			// 3000 ms limits for connecting and for reading, so a silent server fails quickly.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(postMethod);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
						resp.getEntity().getContent()));
				// Lines are joined without separators.
				for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
					builder.append(s);
				}
				return builder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, so the client's connections are always released.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

}
