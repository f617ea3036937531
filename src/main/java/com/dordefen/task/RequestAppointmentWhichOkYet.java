/*
 * Retrieves this client's appointments with isconfirm set to 2 from a PHP endpoint on a background
 * thread and hands them to a Handler. doInBackground posts the form fields, reads the full reply
 * as text, and passes it to DisplayJSON when it is not null. DisplayJSON builds one ServerEntity
 * per JSON array element in mList and sends the list as a single Message to handler03. Network or
 * parse failures send no message. downloadImage is a separate public helper that loads one image
 * as a Bitmap.
 */
package com.dordefen.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dordefen.constant.Constant;
import com.dordefen.entity.ServerEntity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//已确定的约单
public class RequestAppointmentWhichOkYet extends
		AsyncTask<String, String, String> {
	Context context;
	/**
	 * Collects parsed rows, then is passed to handler03 as msg.obj itself rather than as a copy.
	 */
	ArrayList<ServerEntity> mList = new ArrayList<ServerEntity>();
	Handler handler03;
	String client_id;

	public RequestAppointmentWhichOkYet(Context context, Handler handler03,
			String client_id) {

		this.context = context;
		this.handler03 = handler03;
		this.client_id = client_id;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * The result is always null, since doInBackground returns null; data reaches the UI only
	 * through handler03.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... arg0) {
		String result = GetMyScheduleFromServer(client_id);
		Log.i("result", result + "");
		// A non-200 status or a caught exception yields null; parsing is then skipped and
		// handler03 gets no message.
		if (result != null) {
			DisplayJSON(result);
		}
		return null;
	}

	// 解析服务器返回的自己发过的码单
	private void DisplayJSON(String result) {
		try {
			// Text that is not a JSON array throws JSONException, which is caught below, so
			// nothing is sent.
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ServerEntity se = new ServerEntity();
				String servernameunit = "";

				// This value goes into the price label: price "120" with unit "day" gives
				// "120元/day". An empty unit, or a JSON null, which getString returns as the text
				// "null", gives "120元".
				if (object.getString("service_unit") == null) {
					servernameunit = "";
				} else {
					servernameunit = object.getString("service_unit");
				}

				// A missing key makes getString throw, which stops the loop and drops every row
				// already parsed.
				se.setId(object.getString("appointmentid"));
				se.setNotes(object.getString("notes"));
				se.setSeller_name(object.getString("client_name"));
				// 服务价格
				se.setServer_price(object.getString("price")
						+ "元"
						+ (servernameunit.equals("null") == false
								&& servernameunit.equals("") == false ? "/"
								+ servernameunit : ""));
				// 服务地点
				se.setServer_address(object.getString("address"));
				// 服务电话
				se.setServer_phone(object.getString("client_phone"));
				// 总价格
				se.setTotal_fee(object.getString("price"));
				se.setDatetime(object.getString("datetime"));
				// 结束时间
				se.setEnd_time(object.getString("endtime"));
				// 开始时间
				se.setStart_time(object.getString("starttime"));
				// 服务时间
				se.setServer_time(object.getString("starttime") + "\n"
						+ object.getString("endtime"));
				// 服务状态
				se.setServer_status(object.getString("isconfirm"));
				// 已支付金额
				se.setHad_paid(object.getString("paidmoney"));
				// 服务名称
				se.setServer_name(object.getString("service_name"));
				se.setPaid_or_not(object.getString("paid_or_not"));
				// 发帖者头像
				se.setSeller_touxiang(Constant.url + "/"
						+ object.getString("touxiang"));
				// 服务图片路径
				se.setServer_touxiang(Constant.url + "/"
						+ object.getString("img"));
				mList.add(se);
			}

			// Runs only after all rows have parsed; an empty array sends an empty list, with what
			// left at 0.
			Message msg = Message.obtain();
			msg.obj = mList;
			handler03.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 从服务器获取自己发过的码单
	private String GetMyScheduleFromServer(String service_id) {

		HttpClient httpclient = new DefaultHttpClient();
		String url = Constant.url
				+ "/Mytime_Android_Server_Php/requestappointmentwhichoknotyet.php";
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("client_id", client_id));
		// 已经被确认的
		params.add(new BasicNameValuePair("isconfirm", "2"));
		try {
			HttpPost postMethod = new HttpPost(url);
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			// Sets a 3000 ms connect timeout and a 3000 ms read timeout; a timeout is caught and
			// becomes a null return.
			httpclient
					.getParams()
					.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					3000);
			HttpResponse resp = httpclient.execute(postMethod);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader2 = new BufferedReader(
						new InputStreamReader(resp.getEntity().getContent()));
				// Line breaks are removed by readLine and the lines are appended directly, which
				// leaves the JSON meaning unchanged.
				for (String s = bufferedReader2.readLine(); s != null; s = bufferedReader2
						.readLine()) {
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

	// 根据路径下载图片
	public Bitmap downloadImage(String url) {
		// Uses GET with 10-second timeouts and gives null on a non-200 status, on an exception, or
		// when the data cannot be decoded as an image.
		HttpClient httpclient = new DefaultHttpClient();
		httpclient
				.getParams()
				.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				10000);
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse resp = httpclient.execute(httpget);
			if (HttpStatus.SC_OK != resp.getStatusLine().getStatusCode()) {
				return null;
			}
			HttpEntity entity = resp.getEntity();
			InputStream in = entity.getContent();
			// Decoding completes before the finally block shuts down the connection manager, so
			// the Bitmap stays valid afterwards.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return null;
	}

}
