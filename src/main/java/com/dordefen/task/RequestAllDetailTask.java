/*
 * Fetches the details of one service by id and gives the first record to a Handler. doInBackground
 * posts the id and returns the response text, or null on error or a non-200 status. onPostExecute
 * then runs on the main thread and parses that text with Gson into a list of AllDetailEntity.
 * Outcomes map to three codes: 101 with the entity in obj, -2 for an empty list or any parse
 * failure, and -1 when no text came back.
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
import com.dordefen.entity.AllDetailEntity;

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

/**
 * 获取服务的详细信息
 */
public class RequestAllDetailTask extends AsyncTask<String, Integer, String> {

	Context context;
	Handler handler;
	/**
	 * Id of the service to look up, sent as the id form field.
	 */
	String service_id;
	
	public RequestAllDetailTask(Context context,Handler handler,String service_id){
		this.context = context;
		this.handler = handler;
		this.service_id = service_id;
	}
	
	@Override
	protected void onPostExecute(String result) {
		if(result!=null){
			
			try{
				
				Message msg = handler.obtainMessage();
				
				// Any Date fields in the entity are read with the yyyy-MM-dd pattern.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
				List<AllDetailEntity> alldetails = gson.fromJson(result, new TypeToken<List<AllDetailEntity>>(){}.getType());
				
				if(alldetails.size()>0){
					// Turns the stored relative avatar path into a full URL; for example touxiang
					// upload/a.jpg becomes Constant.url followed by /upload/a.jpg. Only the first
					// record is kept.
					alldetails.get(0).settouxiang(Constant.url+"/"+alldetails.get(0).gettouxiang());
					
					msg.obj = alldetails.get(0);
					msg.what = 101;
					handler.sendMessage(msg);
				}else{
					handler.sendEmptyMessage(-2);
				}
				
			}catch(Exception e){
				
				// Catches every exception from parsing or from using the list, such as a null
				// list, and reports it the same way as an empty one.
				handler.sendEmptyMessage(-2);
			}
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
			param.add(new BasicNameValuePair("id", service_id));
			String url = Constant.url+"/Mytime_Android_Server_Php/requestserviceinfo.php";
			HttpPost postMethod=new HttpPost(url);
			postMethod.setEntity(new UrlEncodedFormEntity(param,"utf-8"));
			// 3000 ms connect and read timeouts; any failure leaves result null, which
			// onPostExecute reports as -1.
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
					builder.append(s);
				}
				result = builder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Frees the client's connections after the body is read or an exception is caught.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

}
