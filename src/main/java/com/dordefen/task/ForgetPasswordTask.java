/*
 * Resets a password on the server while a progress dialog is shown. onPreExecute opens the dialog
 * on the UI thread. doInBackground posts the UserEntity's phone and password to forgetpassword.php
 * and maps the JSON "result" field to a message for FPHandler. onPostExecute then closes the
 * dialog. The outcome reaches the screen only through FPHandler, since the task's own result is
 * null. downloadImage is a separate blocking helper that fetches a bitmap over GET and decodes it.
 */
package com.dordefen.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.dordefen.activity.ForgetPasswordActivity;
import com.dordefen.constant.Constant;
import com.dordefen.entity.UserEntity;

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
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordTask extends AsyncTask<String, String, String> {

	String TAG = "ForgetPasswordTask";
	Context context;
	private ProgressDialog pd;
	UserEntity ue;
	ForgetPasswordActivity.FPHandler fPHandler;

	public ForgetPasswordTask(Context context, ForgetPasswordActivity.FPHandler fPHandler, UserEntity ue) {
		this.context = context;
		this.fPHandler = fPHandler;
		this.ue = ue;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// 初始化加载框.
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("Loading..");
		// Cancelable, so the user can close the dialog with back; that does not stop the request
		// or the message to FPHandler.
		pd.setCancelable(true);
		pd.show();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Runs on the UI thread after doInBackground, whether or not a message was sent.
		if (pd != null)
			pd.dismiss();
	}

	@Override
	protected String doInBackground(String... args) {

		String result = CheakPhoneInServer(ue);
		Log.i("result", result+"");
		// A null reply, from a non-200 status or an exception, skips parsing, so FPHandler gets no
		// message and only the dialog closes.
		if (result != null)
			DisplayJSON(result);

		return null;
	}

	/**
	 * Expects an object such as {"result":1}. Values 0, 1 and 2 are forwarded as message codes and
	 * any other number sends nothing; a body that is not JSON, or has no int "result", is only
	 * printed.
	 */
	private void DisplayJSON(String result) {
		try {
			JSONObject json = new JSONObject(result);
			int r = json.getInt("result");
			switch (r) {
			case 0:
				fPHandler.sendEmptyMessage(0);
				Log.i(TAG, "并没有这个用户");
				break;
			case 1:
				fPHandler.sendEmptyMessage(1);
				Log.i(TAG, "重置密码成功");
				break;
			case 2:
				fPHandler.sendEmptyMessage(2);
				Log.i(TAG, "写入数据库失败");
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the phone and password from ue with 10-second connect and read timeouts. Returns the
	 * body with line breaks removed, or null on a non-200 status or any exception.
	 */
	private String CheakPhoneInServer(UserEntity ue) {
		HttpClient httpclient = new DefaultHttpClient();
		String url;
		try {

			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", ue.getPhone()));
			params.add(new BasicNameValuePair("password", ue.getPassword()));

			url = Constant.url + "/Mytime_Android_Server_Php/forgetpassword.php";
			HttpPost postMethod = new HttpPost(url);
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8")); // 将参数填入POST Entity

			// 设置连接和等待数据超时时间10秒钟
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);

			HttpResponse resp = httpclient.execute(postMethod); // 执行POST方法

			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) { // 判断是否请求成功
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(resp
						.getEntity().getContent()));
				for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine())
					builder.append(s);
				return builder.toString();
			}
		} catch (Exception e) { // 捕获错误信息
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Blocks the calling thread, so it belongs off the UI thread. Returns null on a non-200 status
	 * or an exception, and BitmapFactory also yields null for bytes it cannot decode.
	 */
	public Bitmap downloadImage(String url) {

		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
		HttpGet httpget = new HttpGet(url);

		Bitmap bitmap;

		try {
			HttpResponse resp = httpclient.execute(httpget);
			if (HttpStatus.SC_OK != resp.getStatusLine().getStatusCode()) {
				return null;
			}
			HttpEntity entity = resp.getEntity();

			InputStream in = entity.getContent();
			// The stream is read fully here, before the finally block shuts down the connection it
			// comes from.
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
