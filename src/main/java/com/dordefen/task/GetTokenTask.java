/*
 * Fetches a token for the user and passes it on for saving. doInBackground posts the user's phone
 * as both userId and name, plus a portrait image URL, to GetToken.php. A 200 reply is read as
 * UTF-8 text and parsed as a JSON array; its token is copied into ue and the token field, and a
 * SaveTokenTask is started with the same context, handler and user. A null reply starts nothing,
 * and mHandler is only passed along.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.dordefen.constant.Constant;
import com.dordefen.entity.UserEntity;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTokenTask extends AsyncTask<String, String, String> {

	String TAG = "GetTokenTask";
	UserEntity ue;
	Context context;
	String token = null;
	Handler mHandler;

	public GetTokenTask(Context context, Handler mHandler, UserEntity ue) {
		this.context = context;
		this.mHandler = mHandler;
		this.ue = ue;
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
		String result = GetTokenFromServer();
		if (result != null) {
			DisplayJSON(result);
		}

		return null;
	}

	private void DisplayJSON(String result) {
		try {
			JSONArray array = new JSONArray(result);
			// Each element overwrites the token, so for [{"token":"a"},{"token":"b"}] ue ends with
			// "b"; an empty array leaves ue's token as it was.
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ue.setToken(object.getString("token"));
				token = object.getString("token");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sits after the catch, so a SaveTokenTask starts even when the reply was not a valid
		// array, carrying whatever token ue already held.
		new SaveTokenTask(context, mHandler, ue).execute();
	}

	private String GetTokenFromServer() {
		HttpClient httpclient = new DefaultHttpClient();
		String url;
		try {

			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", ue.getPhone()));
			params.add(new BasicNameValuePair("name", ue.getPhone()));

			// The portrait link is built from Constant.url, so it points at the same server as the
			// request.
			String PortraotUri = Constant.url + "/images/6.png";
			params.add(new BasicNameValuePair("portraitUri", PortraotUri));

			url = Constant.url
					+ "/Mytime_Android_Server_Php/GetToken.php";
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

			if (HttpStatus.SC_OK != resp.getStatusLine().getStatusCode()) { // 判断是否请求成功
				return null;
			}
			// EntityUtils reads the whole body as UTF-8 and keeps line breaks, unlike the
			// line-by-line readers in the other tasks.
			return EntityUtils.toString(resp.getEntity(), "utf-8");
		} catch (Exception e) { // 捕获错误信息
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return null;

	}
}
