/*
 * Submits a cash withdrawal request to PostDrawCash.php under Constant.urls, carrying the amount,
 * account holder, card number and bank type. The request is sent as a UTF-8 form and signed with
 * an MD5 over a query string. A fresh timestamp and a 32-character random string from WxPayUtils
 * go into both the signed string and the form, so each request's signature differs. onPostExecute
 * logs a non-null reply and sends it as what 0, or sends an empty what -1 on failure.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dordefen.constant.Constant;
import com.dordefen.utils.WxPayUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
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

public class PostWithdrawCashTask extends AsyncTask<String, Integer, String> {

	Context context;
	Handler handler;
	String client_id,money,name,card,type,token;
	
	
	/**
	 * The five trailing Strings map to client_id, money, name, card and type, in that order.
	 * Because all of them are String, swapping two still compiles.
	 */
	public PostWithdrawCashTask(Context context,String token,Handler handler,String client_id,String money,String name,String card,String type) {
		this.context = context;
		this.handler = handler;
		this.client_id = client_id;
		this.money = money;
		this.name = name;
		this.card = card;
		this.type = type;
		this.token = token;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null){
			Log.i("debug", result);
			Message msg = handler.obtainMessage();
			msg.obj = result;
			msg.what = 0;
			handler.sendMessage(msg);
		}else{
			handler.sendEmptyMessage(-1);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<NameValuePair> param = new LinkedList<NameValuePair>();
			String url = Constant.urls + "/Wxpay_php/lib/PostDrawCash.php";
			// This pattern gives a 14-digit local-time stamp.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");  
			String time = dateFormat.format(new Date());  
			String randomnum = WxPayUtils.getRandomString(32);
			// 按参数名排序拼接成查询串，取MD5作为签名
			String string = url+"?bank_card_num="+card+"&bank="+type+"&card_holder_name="+name+"&client_id="+client_id+"&money="+money+"&randomnum="+randomnum+"&time="+time+"&token="+token;
			// The signed text begins with the full url and includes the token. The MD5 can only be
			// reproduced from exactly this string, with raw unencoded values in this order.
			// Editing the url, a value or the order therefore changes the sign.
			String sign = WxPayUtils.stringToMD5(string);
			// The form carries the same values plus sign, and sign itself is not part of the
			// signed string.
			param.add(new BasicNameValuePair("client_id", client_id));
			param.add(new BasicNameValuePair("money", money));
			param.add(new BasicNameValuePair("card_holder_name", name));
			param.add(new BasicNameValuePair("bank_card_num", card));
			param.add(new BasicNameValuePair("bank", type));
			param.add(new BasicNameValuePair("time", time));
			param.add(new BasicNameValuePair("randomnum", randomnum));
			param.add(new BasicNameValuePair("sign", sign));
			param.add(new BasicNameValuePair("token", token));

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
