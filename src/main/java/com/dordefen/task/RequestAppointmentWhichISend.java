/*
 * Fetches a user's appointment list in the background and hands it to a Handler. doInBackground
 * posts client_id, plus the optional filter pair, to the php call under Constant.url. DisplayJSON
 * then turns each JSON object of the reply into a ServerEntity and sends the whole list as message
 * what 0. Subclasses change only php and filter, in their constructors after this one returns. A
 * failed request, a non-200 reply or JSON that won't parse sends no message at all.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dordefen.constant.Constant;
import com.dordefen.entity.ServerEntity;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//获取用户发出的全部预约
public class RequestAppointmentWhichISend extends AsyncTask<String,String,String>{
	Context context;
	Handler aRAWISHandler;
	/**
	 * Filled by DisplayJSON and passed as the message obj itself, so the receiver holds this same
	 * list object.
	 */
	ArrayList<ServerEntity> mList = new ArrayList<ServerEntity>();
	String client_id;
	/** The server's list call (…2.php: appointments booked with me) and the filter of the subclasses. */
	String php = "requestappointmentwhichoknotyet.php";
	BasicNameValuePair filter;
	
	public RequestAppointmentWhichISend(Context context,Handler aRAWISHandler,String client_id)
	{
		this.context=context;
		this.aRAWISHandler=aRAWISHandler;
		this.client_id=client_id;
	}
	
	@Override
	protected String doInBackground(String... arg0) {
		// Runs on the worker thread, and the parsing and the handler message happen here too
		// rather than in onPostExecute; the returned null is not used.
		String result=GetMyScheduleFromServer(client_id);
		Log.i("result", ""+result);
		if(result!=null){
			DisplayJSON(result);
		}
		return null;
	}
	
	private void DisplayJSON(String result){
		JSONObject object;
		try {
			JSONArray array=new JSONArray(result);
			for(int i=0;i<array.length();i++){
				object=array.getJSONObject(i);
				ServerEntity se=new ServerEntity();
				
				String unit="";
				if(object.getString("service_unit")==null){
					unit="";
				}else{
					unit=object.getString("service_unit");
				}
				
				// Every key is read with getString, which throws JSONException when the key is
				// absent. One incomplete object ends the loop in the catch, and no message is
				// sent, not even for the objects already parsed.
				se.setId(object.getString("appointmentid"));
				se.setNotes(object.getString("notes"));						
				se.setSeller_name(object.getString("client_name"));
				// Builds the price shown to the user. Price "50" with unit "hour" gives
				// "50元/hour". A unit of "" or the text "null" (what getString returns for a JSON
				// null) gives just "50元".
				se.setServer_price(object.getString("price")+"元"+(unit.equals("null")|unit.equals("")?"":"/"+unit));
				se.setServer_address(object.getString("address"));
				se.setServer_phone(object.getString("client_phone"));
				se.setTotal_fee(object.getString("price"));
				se.setDatetime(object.getString("datetime"));//订单的创建时间
				se.setEnd_time(object.getString("endtime"));
				se.setStart_time(object.getString("starttime"));
				se.setServer_time(object.getString("starttime")+"\n"+object.getString("endtime"));
				se.setServer_status(object.getString("isconfirm"));
				se.setHad_paid(object.getString("paidmoney"));
				se.setServer_name(object.getString("service_name"));
				se.setPaid_or_not(object.getString("paid_or_not"));
				se.setSeller_touxiang(Constant.url+"/"+object.getString("touxiang"));
				se.setServer_touxiang(Constant.url+"/"+object.getString("img"));
				
				mList.add(se);
			}
			
			// Reached only after every object has parsed; an empty array still sends what 0 with
			// an empty list.
			Message msg=Message.obtain();//handler处理
			msg.what=0;
			msg.obj=mList;
			aRAWISHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the reply body with its line breaks dropped, or null on a non-200 status or any
	 * exception. The client is shut down on every path.
	 */
	private String GetMyScheduleFromServer(String service_id){
		HttpClient httpclient = new DefaultHttpClient();
		String url=Constant.url+"/Mytime_Android_Server_Php/"+php;
		List<BasicNameValuePair> params=new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("client_id", client_id));
		if(filter!=null)
			params.add(filter);
		String result = null;
		try{
			HttpPost postMethod=new HttpPost(url);
			postMethod.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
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
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
}
