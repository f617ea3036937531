/*
 * Asks the server for the state of one payment by its trade number and passes the outcome to a
 * Handler. doInBackground posts the trade number on the worker thread and returns the raw response
 * text, or null on any network error or non-200 status. onPostExecute then runs on the main
 * thread, parses that JSON and sends one message. A null text yields what -1; otherwise what is 0,
 * and obj holds a five-item list only when both status codes read SUCCESS.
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeResultWxPayTask extends AsyncTask<String, Integer, String> {

	Context context;
	Handler handler;
	/**
	 * Trade number of the payment to look up, sent as the Out_trade_no form field.
	 */
	String out_trade_no;
	
	public RechargeResultWxPayTask(Context context,Handler handler,String out_trade_no){
		this.context = context;
		this.handler = handler;
		this.out_trade_no = out_trade_no;
	}
	
	@Override
	protected void onPostExecute(String result) {
		if(result!=null){
			Message msg = handler.obtainMessage();
			try {
				JSONObject json = new JSONObject(result);
				if(json!=null){
					String return_code = json.getString("return_code");
					String result_code = json.getString("result_code");
					// Both codes must be SUCCESS before the trade fields are read. A missing key
					// here or below throws JSONException, and the message then still goes out with
					// what 0 and obj null, so receivers must test obj before using it.
					if(return_code.equals("SUCCESS") && result_code.equals("SUCCESS")){
						String trade_state   = json.getString("trade_state");
						String total_fee     = json.getString("total_fee");
						String out_trade_no  = json.getString("out_trade_no");
						String time_end      = json.getString("time_end");
						String transaction_id= json.getString("transaction_id");
						
						// Receivers read this list by position: trade_state, total_fee,
						// out_trade_no, time_end and transaction_id sit at indexes 0 to 4.
						List<String> resultlist = new ArrayList<String>();
						resultlist.add(trade_state);
						resultlist.add(total_fee);
						resultlist.add(out_trade_no);
						resultlist.add(time_end);
						resultlist.add(transaction_id);

						msg.obj = resultlist;
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			msg.what = 0;
			handler.sendMessage(msg);
		}
		else{
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("Out_trade_no", out_trade_no));

			String url = Constant.url+"/Wxpay_php/lib/WxPay_Query.php";
			HttpPost postMethod=new HttpPost(url);
			postMethod.setEntity(new UrlEncodedFormEntity(param,"utf-8"));
			// Connect and read both time out after 3000 ms; a timeout is caught below and leaves
			// result null, which onPostExecute turns into what -1.
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 3000);

			HttpResponse resp = httpclient.execute(postMethod);
			if (200 == resp.getStatusLine().getStatusCode()) {
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader2 = new BufferedReader(
						new InputStreamReader(
								resp.getEntity().getContent()));
				// Lines are joined with no separator, which keeps JSON valid because line breaks
				// are only whitespace there.
				for (String s = bufferedReader2.readLine(); s != null; s = bufferedReader2
						.readLine()) { 
					builder.append(s);
				}
				result = builder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, after the body has been read in full, to release
			// the client's connections.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

}
