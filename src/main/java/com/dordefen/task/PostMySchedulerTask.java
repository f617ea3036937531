/*
 * Uploads one AppointmentEntity as a 17-field UTF-8 form to postscheduler.php under Constant.url
 * and signals the result through two handlers. doInBackground does the signalling itself on the
 * worker thread, which Handler.sendMessage permits. It then returns null, so onPostExecute has
 * nothing to deliver. The static NoteActivity.nHandler receives the body as what 0, or an empty
 * what -1. The CalanderFragment handler gets only an empty 0, and only on success. downloadImage
 * is a separate GET that decodes a Bitmap and uses none of the task's fields.
 */
package com.dordefen.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;

import com.dordefen.activity.NoteActivity;
import com.dordefen.constant.Constant;
import com.dordefen.entity.AppointmentEntity;
import com.dordefen.fragment.CalanderFragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class PostMySchedulerTask extends AsyncTask<String, String, String> {

	/**
	 * The constructor replaces this default instance with its argument, so the entity that gets
	 * posted is the caller's.
	 */
	AppointmentEntity ae = new AppointmentEntity();
	String date;
	String service_id;
	Context context;
	CalanderFragment.PostMySchedulerHandler phandler;

	public PostMySchedulerTask(Context context,CalanderFragment.PostMySchedulerHandler handler,  AppointmentEntity ae) {
		this.context = context;
		phandler = handler;
		this.ae = ae;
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
		String result = PostMyScheduleToServer(ae);
		// A reply counts as success only if it is non-null and is not one of the literal strings
		// "null", "" or "-1". For example, a body of "-1" goes to the -1 branch even though the
		// HTTP status was 200.
		if (result!=null && !result.equals("null") && !result.equals("") && !result.equals("-1")){
			Message msg = new Message();
			msg.what = 0;
			msg.obj = result;
			// Each handler is null-checked before use. When nHandler is null, the result body is
			// not delivered anywhere.
			if (NoteActivity.nHandler != null) NoteActivity.nHandler.sendMessage(msg);
			if (phandler != null) phandler.sendEmptyMessage(0);
		}else{
			if (NoteActivity.nHandler != null) NoteActivity.nHandler.sendEmptyMessage(-1);
		}
		return null;
	}

	private String PostMyScheduleToServer(AppointmentEntity ae) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("client_id", ae.getClient_id()));
			params.add(new BasicNameValuePair("service_id", ae.getService_id()));
			params.add(new BasicNameValuePair("starttime", ae.getStarttime()));
			params.add(new BasicNameValuePair("friend_id1", ae.getFriend_id1()));
			params.add(new BasicNameValuePair("endtime", ae.getEndtime()));
			// repeat_id and paid_ornot are concatenated with "" so that their values become
			// Strings, since BasicNameValuePair takes only String values.
			params.add(new BasicNameValuePair("repeat_id", ae.getRepeat_id()+""));
			params.add(new BasicNameValuePair("apmcontent", ae.getApmcontent()));
			params.add(new BasicNameValuePair("price", ae.getPrices()));
			params.add(new BasicNameValuePair("paid_ornot", ae.getPaid_ornot()+""));
			params.add(new BasicNameValuePair("client_phone", ae.getClient_phone()));
			params.add(new BasicNameValuePair("address", ae.getAddress()));
			params.add(new BasicNameValuePair("private_or_not", ae.getPrivate_or_not()));
			params.add(new BasicNameValuePair("service_name", ae.getService_name()));
			params.add(new BasicNameValuePair("paidmoney", ae.getPaidmoney()));
			params.add(new BasicNameValuePair("isconfirm", ae.getIsconfirm()));
			params.add(new BasicNameValuePair("friend_name", ae.getFridend_name()));
			params.add(new BasicNameValuePair("client_name", ae.getClient_name()));

			String url =  Constant.url+ "/Mytime_Android_Server_Php/postscheduler.php";
			HttpPost postMethod = new HttpPost(url); // 将URL与POST、GET网络连接方式相关联
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");// 将请求体内容加入请求中
			postMethod.setEntity(entity);// 设置请求参数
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

	public Bitmap downloadImage(String url) {
		HttpClient httpclient = new DefaultHttpClient();
		Bitmap bitmap = null;
		// Image downloads allow 10000 ms for each timeout, longer than the 3000 ms used by the
		// form posts.
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);

		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse resp = httpclient.execute(httpget);
			if (HttpStatus.SC_OK != resp.getStatusLine().getStatusCode()) {
				return null;
			}
			HttpEntity entity = resp.getEntity();
			InputStream in = entity.getContent();
			// decodeStream reads the body here, before the finally block shuts the connection
			// down. It returns null for data it cannot decode. Callers get null from that case as
			// well as from a non-200 status or an exception.
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return bitmap;
	}

}
