/*
 * Reads the stored coordinates from the "LocationPreferences" file, as empty text when missing,
 * and posts them with the user's id. Each element of the returned JSON array becomes a SortModel
 * with its avatar path made absolute and a sort letter taken from the name's pinyin. The list is
 * stored on App before the handler receives it. No message is sent when the status isn't 200 or
 * anything throws, including a missing key in any single element.
 */
package com.dordefen.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;

import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.fragment.ClientsFragment;
import com.dordefen.sortlistview.CharacterParser;
import com.dordefen.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The people near my stored location ("周围"), in the friend list's shape: what 0 with an
 * ArrayList<SortModel>. Unlike the friend list it leaves the local friend table alone.
 */
public class RequestAllListTask extends AsyncTask<String, String, String> {

	Context context;
	ClientsFragment.GetFriendListHandler gFLHandler;
	CharacterParser characterParser;
	App app;

	public RequestAllListTask(Context context, ClientsFragment.GetFriendListHandler gFLHandler,
			CharacterParser characterParser, App app) {
		this.context = context;
		this.gFLHandler = gFLHandler;
		this.characterParser = characterParser;
		this.app = app;
	}

	@Override
	protected String doInBackground(String... arg0) {
		SharedPreferences preferences = context.getSharedPreferences("LocationPreferences", Context.MODE_PRIVATE);
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			// A null user entity throws here; the catch then ends the task with no message.
			params.add(new BasicNameValuePair("id", app.getUserEntity().getId()));
			params.add(new BasicNameValuePair("Latitude", preferences.getString("Latitude", "")));
			params.add(new BasicNameValuePair("Longitude", preferences.getString("Longitude", "")));
			HttpPost postMethod = new HttpPost(Constant.url + "/Mytime_Android_Server_Php/requestalllist.php");
			postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(postMethod);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				// The whole body is read as UTF-8 and must be a JSON array.
				JSONArray array = new JSONArray(EntityUtils.toString(resp.getEntity(), "utf-8"));
				ArrayList<SortModel> list = new ArrayList<SortModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					SortModel sm = new SortModel();
					// The keys are case-sensitive ("tel", "Longitude", "Latitude"); one missing
					// key throws JSONException and drops the whole list.
					sm.setUserid(object.getString("id"));
					sm.setPhone(object.getString("tel"));
					sm.setUsername(object.getString("client_name"));
					sm.setLongitude(object.getString("Longitude"));
					sm.setLatitude(object.getString("Latitude"));
					// Prefixed unconditionally, so an empty path gives the base address with a
					// trailing slash.
					sm.setTxurl(Constant.url + "/" + object.getString("touxiang"));
					String pinyin = characterParser.getSelling(sm.getUsername());
					// Examples: "bob" gives "B"; "3D" keeps its digit, gives "3" and fails the A-Z
					// test below, so it becomes "#"; an empty name gives "" and goes straight to
					// "#".
					String sortString = pinyin.equals("") ? "#" : pinyin.substring(0, 1).toUpperCase();
					sm.setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
					list.add(sm);
				}
				// Stored first, so by the time the handler runs, App already holds this same list
				// object.
				app.setSourceDateList(list);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = list;
				gFLHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releases the connection whether the request succeeded or threw.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
}
