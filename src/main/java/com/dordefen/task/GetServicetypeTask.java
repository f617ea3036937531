/*
 * Loads the list of service type names and stores the raw reply. doInBackground posts an empty
 * form to requestservicetype.php and returns the body or null. onPostExecute parses it on the UI
 * thread, sends the names as a String array with what 0, and saves the raw text under "type_name"
 * in the "FilterPreferences" preferences. A failed request sends what 1 instead, so here 0 means
 * success.
 */
package com.dordefen.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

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
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetServicetypeTask extends AsyncTask<String, Integer, String> {
	Handler handler;
	Context context;

	public GetServicetypeTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			Message msg = handler.obtainMessage();
			try {
				JSONArray jsonArray = new JSONArray(result);
				// Names keep the array's order: [{"type_name":"A"},{"type_name":"B"}] gives
				// {"A","B"}. An element without type_name throws, and then no message is sent.
				String[] list = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String type_name = jsonObject.getString("type_name");
					list[i] = type_name;
				}
				msg.obj = list;
				msg.what = 0;
				handler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// SharedPreferences
			SharedPreferences preferences = context.getSharedPreferences(
					"FilterPreferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("type_name", result);
			// commit writes to disk before returning, here on the UI thread.
			editor.commit();
		} else
			handler.sendEmptyMessage(1);
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		String url; 
		try {
			List<NameValuePair> param = new LinkedList<NameValuePair>();

			url = Constant.url
					+ "/Mytime_Android_Server_Php/requestservicetype.php";
			HttpPost postMethod = new HttpPost(url);
			// The form has no pairs, so the POST carries an empty body.
			postMethod.setEntity(new UrlEncodedFormEntity(param, "utf-8")); // 将参数填入POST
																				// Entity

			// 设置连接超时时间3秒钟
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			// 设置等待数据超时时间3秒钟
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					3000);

			HttpResponse resp = httpclient.execute(postMethod); // 执行POST方法
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) { // 判断是否请求成功
				// 获得响应信息
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(resp.getEntity().getContent()));
				for (String s = bufferedReader.readLine(); s != null; s = bufferedReader
						.readLine()) {
					builder.append(s);
				}

				return builder.toString();
			}
		} catch (Exception e) { // 捕获错误信息
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return null;

	}
}
