/*
 * Loads the appointments of one client with a GET request and passes them to a fragment's handler
 * as AppointmentEntity objects. doInBackground fetches the body with GetMyScheduleFromServer.
 * DisplayJSON then parses it by hand, still on the background thread, and sends the filled mList
 * in a single message; onPostExecute adds nothing. When the request fails or any expected key is
 * missing, no message is sent at all. downloadImage is a separate blocking helper for fetching a
 * Bitmap.
 */
package com.dordefen.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.dordefen.constant.Constant;
import com.dordefen.entity.AppointmentEntity;
import com.dordefen.fragment.CalanderFragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadMySchedulerTask extends AsyncTask<String, String, String>{
	Context context;
	CalanderFragment.GetMySchedulerHandler ghandler;
	/**
	 * Filled by DisplayJSON and sent as msg.obj; because an AsyncTask instance can execute only
	 * once, it starts empty for each load.
	 */
	ArrayList<AppointmentEntity> mList=new ArrayList<AppointmentEntity>();
	
	String client_id;
    public	LoadMySchedulerTask(Context context,CalanderFragment.GetMySchedulerHandler handler,String client_id){
    	this.context=context;
    	this.ghandler=handler;
    	this.client_id=client_id;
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
	protected String doInBackground(String... params) {
		// Returns null on any network error or non-200 status, in which case the handler gets no
		// message.
		String result=GetMyScheduleFromServer(client_id);
		// The concatenation lets a null result be logged as the text null.
		Log.i("result", result+"");
		if(result!=null)
		{
			DisplayJSON(result);
			Log.i("result", "success");
			
		}
		// The return value is not used; results travel only through ghandler.
		return null;
	};

    /**
     * Interpret the json file
     */
    private void DisplayJSON(String result){
    	try {
    		// The body must be a JSON array of appointment objects; getString and getInt throw
    		// JSONException for a missing key, which aborts the whole loop.
    		JSONArray array = new JSONArray(result);
    		for(int i=0;i<array.length();i++){
    			JSONObject object = array.getJSONObject(i);
    			AppointmentEntity ae=new AppointmentEntity();
    			String apmcontent=object.getString("notes");
    			ae.setApmcontent(apmcontent);
    			String starttime = object.getString("starttime");
    			ae.setStarttime(starttime);
    			String endtime = object.getString("endtime");
    			ae.setEndtime(endtime);
    			// client_id is read as a number and stored as text, e.g. 42 becomes "42".
    			String client_id=String.valueOf(object.getInt("client_id"));
    			ae.setClient_id(client_id);
    			String service_id = object.getString("service_id");
    			ae.setService_id(service_id);
    			int appointmentid = object.getInt("appointmentid");
    			ae.setAppointment_id(appointmentid);
    			String date = object.getString("datetime");
    			ae.setDate(date);
    			String paidornot = object.getString("paid_or_not");
    			ae.setPaid_ornot(paidornot);
    			String repeat_id = object.getString("repeat_id");
    			ae.setRepeat_id(repeat_id);
    			String fridend_name = object.getString("friend_name");
    			ae.setFridend_name(fridend_name);
    			String friend_id = object.getString("friend_id1");
    			ae.setFriend_id1(friend_id);
    			String prices = object.getString("price");
    			ae.setPrices(prices);
    			String address = object.getString("address");
    			ae.setAddress(address);
    			String client_phone = object.getString("client_phone");
    			ae.setClient_phone(client_phone);
    			String private_or_not = object.getString("private_or_not");
    			ae.setPrivate_or_not(private_or_not);
    			String service_name = object.getString("service_name");
    			ae.setService_name(service_name);
    			String paidmoney = object.getString("paidmoney");
    			ae.setPaidmoney(paidmoney);
    			String isconfirm = object.getString("isconfirm");
    			ae.setIsconfirm(isconfirm);
    			String client_name = object.getString("client_name");
    			ae.setClient_name(client_name);
    			String friend_phone = object.getString("friend_phone");
    			ae.setFriend_phone(friend_phone);
    			mList.add(ae);
    			}
                // Sent once after the loop, with what left at 0, from the background thread; the
                // Handler delivers it on its own looper.
                Message msg=Message.obtain();
                msg.obj=mList;
                ghandler.sendMessage(msg);

    		} 
    		
    		catch (JSONException e) {
    			// A parse error here means neither the list nor any message is sent.
    			e.printStackTrace();
    		}

    	}

   private String GetMyScheduleFromServer(String service_id){
        HttpClient httpclient = new DefaultHttpClient();
        // The query uses the field client_id, appended as is without URL encoding.
        String url = Constant.url + "/Mytime_Android_Server_Php/requestscheduler.php?client_id="+client_id;
 
       
        HttpGet httpget = new HttpGet(url);
        try {
        	// 3000 ms for connecting and 3000 ms for reading.
        	httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
        	httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,3000);
            HttpResponse resp = httpclient.execute(httpget);
            Log.i("nishi",resp.getStatusLine().getStatusCode()+"");
            if(HttpStatus.SC_OK==resp.getStatusLine().getStatusCode()){
            HttpEntity entity=resp.getEntity();
            StringBuilder builder = new StringBuilder();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(resp.getEntity().getContent()));
                for(String s = reader.readLine(); s != null; s = reader.readLine()){
                builder.append(s);
            }

            return builder.toString();
            }
        } 
        catch (Exception e) {
            e.printStackTrace();
        } 
        finally{
            httpclient.getConnectionManager().shutdown();
        }
        return null;   
    }
   
	/**
	 * Blocks for up to 10000 ms per phase, so it must run off the UI thread; it returns null on a
	 * non-200 status, on an exception, or when BitmapFactory cannot decode the bytes.
	 */
	public Bitmap downloadImage(String url){
	        HttpClient httpclient = new DefaultHttpClient();

	        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
	        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,10000);

	        HttpGet httpget = new HttpGet(url);
	        Bitmap bitmap = null;
	        try {
	            HttpResponse resp = httpclient.execute(httpget);
	            if(HttpStatus.SC_OK==resp.getStatusLine().getStatusCode()){
	                HttpEntity entity = resp.getEntity();
	                InputStream in = entity.getContent();
	                bitmap = BitmapFactory.decodeStream(in);

	                return bitmap;
	            }
	        } 
	        catch (Exception e) {
	            e.printStackTrace();
	        } 
	        finally{
	            // Shutdown happens after decodeStream has consumed the stream, so the returned
	            // Bitmap stays usable.
	            httpclient.getConnectionManager().shutdown();
	        }
	        return null;
	    
	    }


}
