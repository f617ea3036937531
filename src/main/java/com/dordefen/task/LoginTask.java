/*
 * Logs a user in by phone and password, fills the given UserEntity from the server's reply and
 * signals the result through a Handler. doInBackground posts the credentials. DisplayJSON then
 * reads each returned object, downloads the portrait, stores phone, password and token in the
 * "userInfo" preferences and connects RongIM with the token. Afterwards a token of "1" hands off
 * to GetTokenTask, and any other token sends the entity itself. Every message is sent from the
 * background thread; onPostExecute does nothing.
 */
package com.dordefen.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.UserEntity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.InputStream;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, String, String> {
	
	/**
	 * Scratch copies of the reply's fields, later copied into ue; statcode keeps the value from
	 * the last array element.
	 */
	String statcode=null;
	String phone=null;
	String token =null;
	String id=null;
	/**
	 * Holds the decoded portrait Bitmap, or null when the download fails.
	 */
	Bitmap portraotUri=null;
	String client_id=null;
	String client_name =null;
	String email=null;
	String wechat=null;
	String qq=null;
	String gender=null;
	String birthday=null;
	String workphone =null;
	String address=null;
	String homephone=null;
	String notes=null;
	String datetime=null;
	String sex =null;
	String  url=null;
	String realname=null;
	String password=null;
	Context context;
    Handler mHandler;
	UserEntity ue;
	
	public LoginTask(Context context,Handler handler,UserEntity ue){
		this.context=context;
		this.mHandler=handler;
		this.ue=ue;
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
		
		try {
			// null here means a network error or a non-200 status, which falls through to message
			// 0.
			String result = LoginToServer(ue);
			if(result!=null){
			
				DisplayJSON(result);
				// DisplayJSON has already sent a message, so this return avoids a second one.
				return null;

			}
			
			}
		catch (Exception e) {
			Log.i("Exception", "error");
		}
		// Reached on a null reply or an exception; an empty message with what 0 signals failure.
		mHandler.sendEmptyMessage(0);
		return null;
	}

	/**
	 * Interpret the json file
	 */
	private void DisplayJSON(String result) {
		try {
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);

                statcode = object.getString("statcode");
                // Only a statcode of "200" fills the entity; for any other element the remaining
                // keys are not read.
                if(statcode.equals("200")){
                 phone = object.getString("phone");
            	 token = object.getString("token");
				 id = object.getString("id");
				 // The portrait path from the reply is joined to the server base with a slash,
				 // then downloaded synchronously on this background thread.
				 String link=Constant.url+"/"+object.getString("touxiang");
				 url = link;
				 Bitmap bm = downloadImage(link);
				 portraotUri=bm;
				 // The password comes from the entity passed in, not from the reply, so it is the
				 // one the user typed.
				 password=ue.getPassword();
				 client_name = object.getString("client_name");

				 email = object.getString("email");
                 wechat = object.getString("wechat");
                 qq = object.getString("qq");

                 gender = object.getString("gender");
                 birthday = object.getString("birthday");
				 workphone = object.getString("workphone");
				 address = object.getString("address");
                 homephone = object.getString("homephone");

                 notes = object.getString("notes");
                 datetime = object.getString("datetime");
                 realname = object.getString("realname");
                 
				 ue.setPhone(phone);
				 ue.setToken(token);
				 ue.setId(id);
				 ue.setAddress(address);
				 ue.setBirthday(birthday);
				 ue.setClient_id(client_id);
				 ue.setClient_name(client_name);
				 ue.setDatetime(datetime);
				 ue.setEmail(email);
				 ue.setGender(gender);
				 ue.setHomephone(homephone);
				 ue.setId(id);
				 ue.setNotes(notes);
				 ue.setPortraotUri(portraotUri);
				 ue.setQq(qq);
				 ue.setWechat(wechat);
				 ue.setWorkphone(workphone);
				 ue.setRealname(realname);
				 ue.setUrl(url);
				 // The outcome of connect arrives later through its callback; the preferences
				 // below are written without waiting for it.
				 connect(token);
				 SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				 SharedPreferences.Editor editor = sp.edit();
				 editor.putString("PHONE", phone);
					editor.putString("PASSWORD", password);
					editor.putString("TOKEN", token);
					// commit writes synchronously, so the values are stored before any message is
					// sent.
					editor.commit();
			}
			}
			
				// Decided once, from the last element's statcode; with several elements, the
				// earlier ones only overwrite the fields.
				if(statcode.equals("200")) {
					// A token of "1" starts GetTokenTask with the same context, handler and
					// entity, and this task sends nothing more.
					if(token.equals("1")){
						new GetTokenTask(context, mHandler, ue).execute();
					}
					else{
						// A new Message keeps what at 0, the same code as failure; only this one
						// carries the UserEntity in obj.
						Message msg = new Message();
						msg.obj=ue;
						mHandler.sendMessage(msg);
					}
				}
			
				else {	
					mHandler.sendEmptyMessage(0);
				}

		} catch (JSONException e) {
			e.printStackTrace();
			// what 2 marks a reply that is not a JSON array or that lacks a key inside a "200"
			// element.
			mHandler.sendEmptyMessage(2);
		}

	}
	
	/**
	 * Sends phone and password as a UTF-8 form body with 3000 ms timeouts and returns the body
	 * decoded as UTF-8, or null for a non-200 status or an exception.
	 */
	private String LoginToServer(UserEntity ue) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("phone", ue.getPhone()));
			params.add(new BasicNameValuePair("password", ue.getPassword()));
			String url = Constant.url + "/Mytime_Android_Server_Php/login2.php";
			HttpPost postMethod = new HttpPost(url);
			postMethod.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					3000);
			HttpResponse httpresp = httpclient.execute(postMethod);
			if (HttpStatus.SC_OK == httpresp.getStatusLine().getStatusCode()) {
				HttpEntity entity = httpresp.getEntity();

				return EntityUtils.toString(entity, HTTP.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
	
	/**
	 * Blocking GET with 10000 ms timeouts; it returns null on a non-200 status, on an exception,
	 * or for bytes BitmapFactory cannot decode.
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
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }

	
	public void connect(String token) {

		// Only the app's main process, whose name equals the package name, connects; the app's
		// other processes skip this.
		if (context.getApplicationInfo().packageName
				.equals(App.getCurProcessName(context.getApplicationContext()))) {

			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				@Override
				public void onTokenIncorrect() {

					Log.d("LoginActivity", "--onTokenIncorrect");
				}

				@Override
				public void onSuccess(String userid) {

					Log.d("LoginActivity", "--onSuccess" + userid);

					// The listener is set only after a successful connect and only when a RongIM
					// instance exists.
					if (RongIM.getInstance() != null) {
						RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {

							@Override
							public boolean onUserPortraitClick(Context ctx,
									Conversation.ConversationType conversationType,
									UserInfo info) {
								return false;
							}

							@Override
							public boolean onUserPortraitLongClick(Context ctx,
									Conversation.ConversationType conversationType,
									UserInfo info) {
								return false;
							}

							@Override
							public boolean onMessageLongClick(Context ctx,
									View v, io.rong.imlib.model.Message message) {

								return false;
							}

							@Override
							public boolean onMessageLinkClick(Context ctx,
									String link) {

								return false;
							}

							@Override
							public boolean onMessageClick(Context ctx, View v,
									io.rong.imlib.model.Message message) {

								return false;
							}
						});
					}

				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {

					Log.d("LoginActivity", "--onError" + errorCode);
				}
			});
		}
	}
	
}
