/*
 * Fetches the services tied to an id, hands them to a Handler, and can cache the raw JSON on disk.
 * doInBackground posts friend_id1 to requestservicefromid.php and returns the reply body or null.
 * onPostExecute, on the UI thread, turns that into a message: -1 when the request failed, 2 for an
 * empty JSON array, 1 with a List of MServiceEntity in obj on success, and -2 when parsing or
 * caching throws.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dordefen.constant.Constant;
import com.dordefen.entity.MServiceEntity;
import com.dordefen.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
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

public class GetServicelistTask extends AsyncTask<String, Integer, String> {
	Handler handler;
	Context context;
	String id;
	String dirpath = null;
	String filename = null;

	public GetServicelistTask(Context context, Handler handler, String id) {
		this.context = context;
		this.handler = handler;
		this.id = id;
	}

	/**
	 * With this constructor a successful reply is also written to dirpath + filename. The two are
	 * joined as given, so dirpath needs a trailing separator: "/data/cache/" plus "s.json" gives
	 * "/data/cache/s.json", but "/data/cache" gives "/data/caches.json".
	 */
	public GetServicelistTask(Context context, Handler handler, String id,
			String dirpath, String filename) {
		this.dirpath = dirpath;
		this.filename = filename;
		this.context = context;
		this.handler = handler;
		this.id = id;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			// Only the exact text "[]" counts as empty; "[ ]" or other spacing goes on to the Gson
			// branch.
			if (result.equals("[]")) {
				handler.sendEmptyMessage(2);
			} else {
				try {
					Message msg = handler.obtainMessage();

					// Date fields in the JSON must follow yyyy-MM-dd; another format makes
					// fromJson throw, which sends -2.
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd")
							.create();
					List<MServiceEntity> serviceList = gson.fromJson(result,
							new TypeToken<List<MServiceEntity>>() {
							}.getType());

					msg.obj = serviceList;
					msg.what = 1;
					// The list is sent before the cache write, so if writing the file throws, the
					// handler gets 1 and then -2.
					handler.sendMessage(msg);
					if (dirpath != null && filename != null) {
						File cacheDir = new File(dirpath);
						// mkdirs also creates any missing parent folders; if the folder still
						// cannot be made, the write below throws and lands in the catch.
						if (!cacheDir.exists())
							cacheDir.mkdirs();
						FileUtil.writeFile(dirpath + filename, result);
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(-2);
				}
			}

		} else
			handler.sendEmptyMessage(-1);
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		String url;
		try {
			List<NameValuePair> param = new LinkedList<NameValuePair>();

			param.add(new BasicNameValuePair("friend_id1", id));

			url = Constant.url
					+ "/Mytime_Android_Server_Php/requestservicefromid.php";
			HttpPost postMethod = new HttpPost(url);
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
