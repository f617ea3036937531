/*
 * Posts a new service, described by an MServiceEntity, as a seven-field UTF-8 form to
 * postservice.php under Constant.url. The server's reply is passed on as the new service_id. All
 * reporting happens inside doInBackground on the worker thread. On success it sends a what 2
 * message whose Bundle holds the body under service_id. On failure it shows a long Toast, posted
 * to the main looper. onPostExecute adds nothing beyond the superclass, and doInBackground returns
 * null.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dordefen.constant.Constant;
import com.dordefen.entity.MServiceEntity;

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

public class PostServiceTask extends AsyncTask<String, String, String> {
	
	MServiceEntity fse = new MServiceEntity();
	String date;
	String service_id;
	Context context;
	Handler handler;
	
	public PostServiceTask(Context context,Handler handler , MServiceEntity fse) {
		this.context = context;
		this.handler = handler;
		this.fse = fse;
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
	protected String doInBackground(String... arg0) {
		String result = PostServiceToServer(fse);
		// Appending "" lets a null result be logged as the text null instead of passing null to
		// Log.i.
		Log.i("result", result+"");
		// Any non-null body counts as success, including an empty string from a 200 reply with no
		// content. That case is sent on as an empty service_id.
		if (result!=null){
			Log.i("result", "success");
			Message msg = handler.obtainMessage();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("service_id", result);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}else{
			// Toast只能在有Looper的线程中显示，切换到主线程
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// The context field is captured by this runnable and must be non-null for
					// makeText when the runnable runs on the main thread.
					Toast.makeText(context, "添加服务失败，请返回重试", Toast.LENGTH_LONG).show();
				}
			});
		}
		return null;
	}

	private String PostServiceToServer(MServiceEntity fse) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("client_id", fse.getClient_id()));
			params.add(new BasicNameValuePair("service_name", fse.getService_name()));
			params.add(new BasicNameValuePair("service_content", fse.getService_content()));
			params.add(new BasicNameValuePair("service_type", fse.getService_type()));
			params.add(new BasicNameValuePair("service_price", fse.getService_price()));
			params.add(new BasicNameValuePair("service_unit", fse.getService_unit()));
			// The entity's service address is sent under the plain form name address.
			params.add(new BasicNameValuePair("address", fse.getService_address()));

			String url =  Constant.url+ "/Mytime_Android_Server_Php/postservice.php";
			HttpPost postMethod = new HttpPost(url); // 将URL与POST、GET网络连接方式相关联
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");// 将请求体内容加入请求中
			postMethod.setEntity(entity);// 设置请求参数
			// The connect and read timeouts are 3000 ms each. When one expires it throws, the
			// exception is caught below, and the method yields null.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(postMethod); // 获取HttpResponse实例
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) { // 判断是否请求成功
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(
						resp.getEntity().getContent()));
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
