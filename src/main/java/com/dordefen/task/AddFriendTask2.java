/*
 * Sends a friend request from a background thread, reporting to two plain Handler objects, so any
 * Handler can receive the codes. doInBackground posts the myId and id fields to addfriend.php at
 * Constant.url, logs the reply, and sends 1, 3 or 2 to both handlers for a body of "1", "3" or
 * anything else. When the reply is null, no message is sent.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.dordefen.constant.Constant;
import com.dordefen.entity.AppointmentEntity;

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

public class AddFriendTask2 extends AsyncTask<String, String, String> {

	Handler gFLHandler;
	Handler aAFHandler;
	String date, service_id;
	String id = null;
	String myId = null;
	AppointmentEntity ae = new AppointmentEntity();
	Context context;

	public AddFriendTask2(Context context, Handler gFLHandler,
			Handler aAFHandler, String myId, String id) {
		this.context = context;
		this.gFLHandler = gFLHandler;
		this.aAFHandler = aAFHandler;
		this.myId = myId;
		this.id = id;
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
		// Appending "" turns a null result into the text "null" for the log.
		Log.i("result", result + "");
		if (result != null) {
			// A body of "1" gives 1 and "3" gives 3; any other non-null body, such as "0" or an
			// empty one, gives 2. Each code goes to gFLHandler first, then to aAFHandler.
			if (result.equals("1")) {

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
	 * Returns the 200 reply body with lines joined without separators, or null on another status
	 * or any exception; the form values come from the myId and id fields.
	 */
	private String AddFriendToServer(String myPhone, String phone) {
		HttpClient httpclient = new DefaultHttpClient();
		String url;
		try {

			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("myId", myId));
			params.add(new BasicNameValuePair("id", id));
			Log.i("tag", myId);
			Log.i("tag", id);
			url = Constant.url + "/Mytime_Android_Server_Php/addfriend.php";
			HttpPost postMethod = new HttpPost(url);
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8")); // 将参数填入POST
			// Entity

			// 设置连接超时时间3秒钟
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			// 设置等待数据超时时间3秒钟
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					3000);

			HttpResponse resp = httpclient.execute(postMethod); // 执行POST方法
			// The status is logged before the check, so non-200 replies still show up in the log.
			Log.i("nishi", resp.getStatusLine().getStatusCode() + "");
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) { // 判断是否请求成功
				resp.getEntity(); // 获得响应信息
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(resp.getEntity().getContent()));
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
			// Runs after the body has been read into builder, and releases the connection whether
			// the call returned, fell through or threw.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

}
