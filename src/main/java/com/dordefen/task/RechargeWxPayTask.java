/*
 * Starts an app payment: posts order details to the server, which answers with signed prepay data,
 * and turns that answer into a PayReq handed to a Handler. The constructor fills body and detail
 * from a string resource. doInBackground adds the device IP and posts every field on a worker
 * thread, and onPostExecute parses the reply on the main thread. A failed or non-200 request
 * yields what -1. A reply that parses sends what 0 with the PayReq in obj, while a reply missing
 * any key sends what 0 with obj null.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.dordefen.constant.Constant;
import com.dordefen.utils.NetworkUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.cynetia.scalendar.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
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

/**
 * 微信支付
 */
public class RechargeWxPayTask extends AsyncTask<String, Integer, String> {

	
	Context context;
	Handler handler;
	/**
	 * Order fields posted as form values; trade_type is fixed at APP, and spbill_create_ip is only
	 * set once doInBackground runs.
	 */
	String device_info,open_id,total_fee,body,detail,trade_type="APP",spbill_create_ip;
	
	public RechargeWxPayTask(Context context,Handler handler,String device_info,String open_id,String total_fee){
		this.context = context;
		this.handler = handler;
		this.open_id = open_id;
		this.device_info = device_info;
		this.total_fee = total_fee;
		// Reads the resource during construction, so the context must already be usable here; body
		// and detail get the same text.
		body = context.getString(R.string.recharge_detail);  //商品或支付单简要描述
		detail  = context.getString(R.string.recharge_detail);
	}
	
	
	@Override
	protected void onPostExecute(String result) {
		if(result!=null){
			Message msg = handler.obtainMessage();
			try {
				JSONObject json = new JSONObject(result);
				if(json!=null){
						// Every field except packageValue, the sign included, comes from the
						// server reply, so the client computes no signature itself.
						final PayReq req = new PayReq();
						req.appId = json.getString("appid");     //微信支付APPID
						req.partnerId = json.getString("mch_id");//微信支付商户号
						req.prepayId = json.getString("prepay_id");//预支付交易会话标识
						req.nonceStr = json.getString("nonce_str");
						req.timeStamp = json.getString("timestamp");//时间戳
						// Keeps the trade number together with the request so later code can look
						// the payment up by it.
						req.extData = json.getString("out_trade_no");//将交易号存储
						req.sign = json.getString("sign");
						// A fixed literal rather than a value from the server reply.
						req.packageValue = "Sign=WXPay";

						msg.obj = req;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Set even when parsing threw, in which case obj stays null and a receiver must check
			// it before casting to PayReq.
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
		// Looked up on the worker thread right before posting, not in the constructor.
		spbill_create_ip = NetworkUtils.getNetWorkIp();
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("device_info", device_info));     //设备标识
			
			param.add(new BasicNameValuePair("body", body));                   //商品或支付单简要描述
			param.add(new BasicNameValuePair("detail", detail));   //商品名称明细列表
			
			param.add(new BasicNameValuePair("total_fee", total_fee));         //订单总金额
			
			param.add(new BasicNameValuePair("trade_type", trade_type));       //交易类型
			param.add(new BasicNameValuePair("spbill_create_ip", spbill_create_ip));    //用户的公网ip
			param.add(new BasicNameValuePair("open_id", open_id));             //openid
			
			String url = Constant.url+"/Wxpay_php/lib/WxPay_Index.php";
			HttpPost postMethod=new HttpPost(url);
			postMethod.setEntity(new UrlEncodedFormEntity(param,"utf-8"));
			// 3000 ms for both connect and read; any exception, a timeout included, leaves result
			// null and leads to what -1.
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
				for (String s = bufferedReader2.readLine(); s != null; s = bufferedReader2
						.readLine()) { 
					// Lines are appended without separators, which still leaves the JSON reply
					// parseable.
					builder.append(s);
				}
				result = builder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shuts the client down whether the request succeeded or threw, once the body has been
			// read.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

}
