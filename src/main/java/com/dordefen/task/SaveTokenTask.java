/*
 * Posts a UserEntity's phone and token to savetoken.php and branches on the reply text, all inside
 * doInBackground. On an exact "1" it stores the token, calls LoginTask's connect and then messages
 * mHandler with the entity. A non-200 status, an exception or any other reply sends what 1
 * instead.
 */
package com.dordefen.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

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

/**
 * Saves the user's new token on the server ("1" on success), then finishes the login as LoginTask
 * does: stores TOKEN, connects RongIM and hands the user to the handler. Any failure sends 1.
 */
public class SaveTokenTask extends AsyncTask<String, String, String> {

	Context context;
	Handler mHandler;
	UserEntity ue;

	public SaveTokenTask(Context context, Handler mHandler, UserEntity ue) {
		this.context = context;
		this.mHandler = mHandler;
		this.ue = ue;
	}

	@Override
	protected String doInBackground(String... args) {
		// SaveTokenToServer returns null on failure, which "1".equals handles without a null
		// check. Because the lines are joined, a body of "1" plus a newline matches, but " 1" does
		// not.
		if ("1".equals(SaveTokenToServer())) {
			SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			// commit writes synchronously, which is acceptable here because this runs off the UI
			// thread. It also makes sure the token is stored before connect runs.
			sp.edit().putString("TOKEN", ue.getToken()).commit();
			new LoginTask(context, mHandler, ue).connect(ue.getToken());
			// A new Message keeps what at 0, so the receiver can tell success (0, with the entity)
			// from failure (1).
			Message msg = new Message();
			msg.obj = ue;
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendEmptyMessage(1);
		}
		return null;
	}

	/**
	 * Returns the joined reply lines, or null on a non-200 status or an exception. The connection
	 * manager is shut down either way.
	 */
	private String SaveTokenToServer() {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", ue.getPhone()));
			params.add(new BasicNameValuePair("token", ue.getToken()));
			HttpPost postMethod = new HttpPost(Constant.url + "/Mytime_Android_Server_Php/savetoken.php");
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(postMethod);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
				for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine())
					builder.append(s);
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
