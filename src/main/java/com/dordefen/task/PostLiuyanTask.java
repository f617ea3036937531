/*
 * Sends a message text with two ids as a UTF-8 form POST to postliuyan.php under Constant.url,
 * then reports the outcome to the Handler given at construction. doInBackground yields the
 * concatenated response body only on HTTP 200, and null otherwise. onPostExecute then runs on the
 * UI thread. It sends what 103 with the body in obj, or an empty what -1 message when the result
 * is null.
 */
package com.dordefen.task;

import android.content.Context;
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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class PostLiuyanTask extends AsyncTask<String, Integer, String> {

	Context context;
	Handler handler;
	String client_id,service_id,contextString;
	
	
	public PostLiuyanTask(Context context,Handler handler,String client_id,String service_id,String contextString) {
		this.context = context;
		this.handler = handler;
		this.client_id = client_id;
		this.service_id = service_id;
		this.contextString = contextString;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null){
			Message msg = handler.obtainMessage();
			msg.obj = result;
			msg.what = 103;
			handler.sendMessage(msg);
		}else{
			// Every failure arrives as this single code, whether it was a non-200 status, a
			// timeout or an exception, so the handler cannot tell them apart.
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<NameValuePair> param = new LinkedList<NameValuePair>();
			// client_id is sent as liuyanren_id and contextString as content. UrlEncodedFormEntity
			// percent-encodes both in UTF-8, so non-ASCII text survives the form encoding.
			param.add(new BasicNameValuePair("liuyanren_id", client_id));
			param.add(new BasicNameValuePair("service_id", service_id));
			param.add(new BasicNameValuePair("content", contextString));


			String url = Constant.url+ "/Mytime_Android_Server_Php/postliuyan.php";
			HttpPost postMethod = new HttpPost(url); // 将URL与POST、GET网络连接方式相关联
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param, "utf-8");

			postMethod.setEntity(entity);// 设置请求参数
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(postMethod);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(
						resp.getEntity().getContent()));
				// Lines are appended without separators, so a multi-line reply is joined into one
				// string.
				for (String s = bufferedReader2.readLine(); s != null; s = bufferedReader2.readLine()) {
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
