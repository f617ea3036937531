/*
 * All the work, including the handler message, happens in doInBackground. The message starts as
 * what -1 and changes only after a 200 answer, so a non-200 status or any exception leaves it at
 * -1 with a null obj. An empty JSON array becomes what 0. Otherwise the first element is copied
 * and its portrait fetched with a second request on the same client before obj is set. The message
 * is sent from the background thread; the handler processes it on its own thread.
 */
package com.dordefen.task;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.dordefen.constant.Constant;
import com.dordefen.entity.SearchInfoEntity;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks a user up by phone. A hit sends obj = SearchInfoEntity (with the portrait downloaded);
 * no such user sends what 0 with a null obj; a failed request sends what -1.
 */
public class LoadInfoTask extends AsyncTask<String, Integer, String> {

	Handler handler;
	String phone;

	public LoadInfoTask(Context context, Handler handler, String phone) {
		this.handler = handler;
		this.phone = phone;
	}

	@Override
	protected String doInBackground(String... params) {
		// Sets what to -1 and the target in one call, so every early exit already carries the
		// failure code.
		Message msg = handler.obtainMessage(-1);
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
		try {
			List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("phone", phone));
			HttpPost postMethod = new HttpPost(Constant.url + "/Mytime_Android_Server_Php/loadinfo.php");
			postMethod.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
			HttpResponse resp = httpclient.execute(postMethod);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				// The whole entity is read as UTF-8 and must be a JSON array; an object or plain
				// text throws and leaves what at -1.
				JSONArray array = new JSONArray(EntityUtils.toString(resp.getEntity(), "utf-8"));
				if (array.length() == 0) {
					msg.what = 0;
				} else {
					JSONObject o = array.getJSONObject(0);
					SearchInfoEntity sie = new SearchInfoEntity();
					// getString throws when a key is missing, so every listed key must be present
					// or the lookup counts as failed.
					sie.setId(o.getString("id"));
					sie.setPhone(o.getString("phone"));
					sie.setClient_name(o.getString("client_name"));
					sie.setRealname(o.getString("realname"));
					sie.setGender(o.getString("gender"));
					sie.setBirthday(o.getString("birthday"));
					sie.setEmail(o.getString("email"));
					sie.setQq(o.getString("qq"));
					sie.setAddress(o.getString("address"));
					sie.setServer(o.getString("server"));
					// The first entity was fully read and closed by EntityUtils.toString, which
					// frees the connection for this second request. The path is appended to the
					// base address unchanged.
					HttpResponse img = httpclient.execute(new HttpGet(Constant.url + "/" + o.getString("touxiang")));
					if (HttpStatus.SC_OK == img.getStatusLine().getStatusCode()) {
						InputStream in = img.getEntity().getContent();
						// decodeStream gives null for bytes that aren't an image, so the entity
						// can be sent with no portrait.
						sie.setTouxiang(BitmapFactory.decodeStream(in));
					} else {
						// Consumes the error body so the connection is released.
						EntityUtils.consume(img.getEntity());
					}
					// Set only after every step above succeeded, so a non-null obj alone marks a
					// hit; what is still -1 here.
					msg.obj = sie;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		handler.sendMessage(msg);
		return null;
	}
}
