/*
 * Asks Zfbpay_php/Query.php under Constant.urls for the state of one payment, identified by
 * out_trade_no. The request also carries the caller's result info and price. The body is read on
 * the worker thread, and onPostExecute interprets it on the UI thread. An exact reply of "0" or
 * "5" yields an empty what 1, and a null result yields what -1. Anything else is parsed as JSON
 * and sent as what 0.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.dordefen.constant.Constant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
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
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeResultAlipayTask extends AsyncTask<String, Integer, String> {

	Context context;
	Handler handler;
	String out_trade_no,resultInfo,price;
	
	
	public RechargeResultAlipayTask(Context context,Handler handler,String out_trade_no,String price,String resultInfo) {
		this.context = context;
		this.handler = handler;
		this.out_trade_no = out_trade_no;
		this.resultInfo = resultInfo;
		this.price = price;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null){
			if (result.equals("0") || result.equals("5")){
				handler.sendEmptyMessage(1);
			}else{
				// For what 0, obj becomes a five-item list only when trade_status is TRADE_SUCCESS
				// or TRADE_FINISHED. Any other status leaves obj null. So does a body that fails
				// to parse or lacks one of the keys read here. The handler must therefore check
				// obj before using it.
				Message msg = handler.obtainMessage();
				try {
					JSONObject json = new JSONObject(result);
					if (json != null) {
						String result_code = json.getString("trade_status");
						if (result_code.equals("TRADE_SUCCESS") || result_code.equals("TRADE_FINISHED")) {
							String total_fee = json.getString("total_fee");
							// This local out_trade_no shadows the field, so the list carries the
							// value echoed in the response, not the one that was sent.
							String out_trade_no = json.getString("out_trade_no");
							String gmt_payment = json.getString("gmt_payment");
							String trade_no = json.getString("trade_no");
							List<String> resultlist = new ArrayList<String>();
							// The order is fixed: index 0 holds the marker SUCCESS, then indexes 1
							// to 4 hold total_fee, out_trade_no, gmt_payment and trade_no.
							resultlist.add("SUCCESS");
							resultlist.add(total_fee);
							resultlist.add(out_trade_no);
							resultlist.add(gmt_payment);
							resultlist.add(trade_no); 
							msg.obj = resultlist;
						 } 
					  }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				msg.what = 0;	
				handler.sendMessage(msg);
			}
		}else{
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<NameValuePair> param = new LinkedList<NameValuePair>();
			param.add(new BasicNameValuePair("out_trade_no", out_trade_no));
			param.add(new BasicNameValuePair("result", resultInfo));
			param.add(new BasicNameValuePair("total_fee", price));

			String url = Constant.urls + "/Zfbpay_php/Query.php";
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
