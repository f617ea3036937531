/*
 * doInBackground posts client_id and returns the body, or null. onPostExecute, on the UI thread,
 * parses the body with Gson into a list and rewrites each usable photo path into a full address
 * before passing the list on. A null body maps to -1, and any exception while parsing or rewriting
 * maps to -2.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordefen.constant.Constant;
import com.dordefen.entity.BackgroundEntity;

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
 * 请求客户的背景图片：what 1 带 List<BackgroundEntity>（photourl 已拼成完整地址），-1 请求失败，-2 解析失败
 */
public class GetClientPictureTask extends AsyncTask<String, Integer, String> {

	Context context;
	Handler handler;
	String client_id;

	public GetClientPictureTask(Context context, Handler handler, String client_id) {
		this.context = context;
		this.handler = handler;
		this.client_id = client_id;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			handler.sendEmptyMessage(-1);
			return;
		}
		try {
			// The anonymous TypeToken subclass keeps the generic List<BackgroundEntity> type at
			// run time, so Gson builds BackgroundEntity elements. A body of JSON null gives a null
			// list, and the loop's NullPointerException then lands in the catch as -2.
			List<BackgroundEntity> bgs = new Gson().fromJson(result,
					new TypeToken<List<BackgroundEntity>>() {
					}.getType());
			for (BackgroundEntity bg : bgs) {
				// Null, the literal text "null" and empty paths are left as they are. Example:
				// "img/a.jpg" becomes Constant.url + "/img/a.jpg".
				if (bg.getPhotourl() != null && !bg.getPhotourl().equals("null")
						&& !bg.getPhotourl().equals("")) {
					bg.setPhotourl(Constant.url + "/" + bg.getPhotourl());
				}
			}
			// obtainMessage takes a pooled Message already targeted at this handler.
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = bgs;
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(-2);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("client_id", client_id));
			HttpPost postMethod = new HttpPost(Constant.url
					+ "/Mytime_Android_Server_Php/requestclientpicture.php");
			postMethod.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
			// 3000 ms for connecting and for reading.
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(postMethod);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						resp.getEntity().getContent()));
				StringBuilder builder = new StringBuilder();
				// Line breaks are dropped while the lines are joined.
				for (String s = reader.readLine(); s != null; s = reader.readLine()) {
					builder.append(s);
				}
				return builder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// In finally so the connection is released whether the request succeeded, failed or
			// threw.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
}
