/*
 * Sends a friend request from a background thread. doInBackground posts the myId and id fields as
 * a form to addfriend.php on the server at Constant.url, reads the reply body, and turns it into a
 * message code for both the friend-list handler and the search-result handler. A null reply, from
 * a non-200 status or any exception, sends no message. onPreExecute and onPostExecute add nothing,
 * since the outcome travels only through the two handlers.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dordefen.activity.SearchResultActivity;
import com.dordefen.constant.Constant;
import com.dordefen.entity.AppointmentEntity;
import com.dordefen.fragment.ClientsFragment;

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

public class AddFriendTask extends AsyncTask<String, String, String> {

	/**
	 * Gets the same codes as aAFHandler; each handler runs its message on the thread its Handler
	 * is bound to, not on this task's worker thread.
	 */
	ClientsFragment.GetFriendListHandler gFLHandler;
	SearchResultActivity.AfterAddFriendHandler aAFHandler;
	String date, service_id;
	AppointmentEntity ae = new AppointmentEntity();
	String myId = null;
	String id = null;
	Context context;

	public AddFriendTask(Context context, ClientsFragment.GetFriendListHandler gFLHandler,
			SearchResultActivity.AfterAddFriendHandler aAFHandler, String myId, String id) {
		this.context = context;
		this.gFLHandler = gFLHandler;
		this.myId = myId;
		this.id = id;
		this.aAFHandler = aAFHandler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... args) {
		String result = AddFriendToServer(myId, id);
		// Null means the request failed, and no code is sent in that case.
		if (result != null) {
			if (result.equals("1")) {
				
				// Both handlers receive 1 for a reply of "1", 3 for "3" and 2 for any other body.
				gFLHandler.sendEmptyMessage(1);
				
				aAFHandler.sendEmptyMessage(1);
				
			} else if (result.equals("3")) {
				gFLHandler.sendEmptyMessage(3);
				aAFHandler.sendEmptyMessage(3);
			} else {
				gFLHandler.sendEmptyMessage(2);
				aAFHandler.sendEmptyMessage(2);
			}
		}
		return null;
	}

	/**
	 * Returns the reply body with line breaks dropped, or null when the status is not 200 or
	 * anything throws; the form values come from the myId and id fields.
	 */
	private String AddFriendToServer(String myPhone, String phone) {
		HttpClient httpclient = new DefaultHttpClient();
		String url;
		try {

			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("myId", myId));
			params.add(new BasicNameValuePair("id", id));
			url = Constant.url + "/Mytime_Android_Server_Php/addfriend.php";
			HttpPost postMethod = new HttpPost(url);
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8")); // 将参数填入POST
			// Entity

			// 设置连接超时时间3秒钟
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			// 设置等待数据超时时间3秒钟
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);

			HttpResponse resp = httpclient.execute(postMethod); // 执行POST方法
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) { // 判断是否请求成功
				resp.getEntity(); // 获得响应信息
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(resp.getEntity().getContent()));
				// Lines are joined with no separator, so a body of "1\n" becomes "1" and still
				// matches the check in doInBackground.
				for (String s = bufferedReader.readLine(); s != null; s = bufferedReader
						.readLine()) {
					builder.append(s);
				}

				Log.i("nishi", builder.toString());

				return builder.toString();
			}
		} catch (Exception e) { // 捕获错误信息
			e.printStackTrace();
		} finally {

			Log.i("close", "close..........................");
			// The body is already in builder when this runs, so shutting down the connection
			// manager frees the connection without losing the reply.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

}
