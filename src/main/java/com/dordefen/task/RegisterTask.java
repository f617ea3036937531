/*
 * doInBackground calls RegisterToServer, which posts phone and password and returns the joined
 * body or null. It then reads the integer "result" from that body as JSON and sends it as the
 * message code straight from the background thread. Starting what at 2 means a null body, text
 * that isn't JSON or a missing key still sends exactly one message.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.dordefen.constant.Constant;
import com.dordefen.entity.UserEntity;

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
import org.json.JSONObject;

/**
 * Registers the user's phone and password. The JSON "result" goes to the handler: 1 registered,
 * 2 failed, 3 phone already registered; no answer or bad JSON also sends 2.
 */
public class RegisterTask extends AsyncTask<String, String, String> {

	Context context;
	Handler mHandler;
	UserEntity ue;

	public RegisterTask(Context context, Handler mHandler, UserEntity ue) {
		this.context = context;
		this.mHandler = mHandler;
		this.ue = ue;
	}

	@Override
	protected String doInBackground(String... args) {
		int what = 2;
		try {
			String result = RegisterToServer();
			if (result != null)
				what = new JSONObject(result).getInt("result");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mHandler.sendEmptyMessage(what);
		return null;
	}

	private String RegisterToServer() {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			// Read from ue when the task runs, not when it is built.
			params.add(new BasicNameValuePair("phone", ue.getPhone()));
			params.add(new BasicNameValuePair("password", ue.getPassword()));
			HttpPost postMethod = new HttpPost(Constant.url + "/Mytime_Android_Server_Php/register.php");
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			// 3000 ms for connecting and for reading.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(postMethod);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
				// Lines are joined without separators.
				for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine())
					builder.append(s);
				return builder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releases the connection on every path.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
}
