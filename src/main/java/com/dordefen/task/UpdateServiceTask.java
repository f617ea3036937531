/*
 * Posts a service's fields to updateservice.php, with service_id sent as id, and turns the reply
 * into one handler message. doInBackground returns the joined reply text, or null on a non-200
 * status or an exception. onPostExecute runs on the UI thread and maps "1" to what 4; everything
 * else, null included, becomes what -1.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.dordefen.constant.Constant;
import com.dordefen.entity.MServiceEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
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

/**
 * 修改服务: posts the fields of service service_id as PostServiceTask does; the server answers "1"
 * when saved, what 4 then, else -1.
 */
public class UpdateServiceTask extends AsyncTask<String, Integer, String> {

	Context context;
	Handler handler;
	/**
	 * Posted as the id field; the remaining fields are read from the entity.
	 */
	String service_id;
	MServiceEntity fse;

	public UpdateServiceTask(Context context, Handler handler, String service_id, MServiceEntity fse) {
		this.context = context;
		this.handler = handler;
		this.service_id = service_id;
		this.fse = fse;
	}

	@Override
	protected void onPostExecute(String result) {
		// There is no null check, so handler must be set. Reply "1" gives what 4; reply "0" or a
		// timeout (null) gives -1.
		handler.sendEmptyMessage("1".equals(result) ? 4 : -1);
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			List<NameValuePair> param = new LinkedList<NameValuePair>();
			param.add(new BasicNameValuePair("id", service_id));
			// client_id comes from the entity rather than from a separate argument, so it must be
			// filled in before execute.
			param.add(new BasicNameValuePair("client_id", fse.getClient_id()));
			param.add(new BasicNameValuePair("service_name", fse.getService_name()));
			param.add(new BasicNameValuePair("service_content", fse.getService_content()));
			param.add(new BasicNameValuePair("service_type", fse.getService_type()));
			param.add(new BasicNameValuePair("service_price", fse.getService_price()));
			param.add(new BasicNameValuePair("service_unit", fse.getService_unit()));
			// The entity's service address goes out under the shorter field name address.
			param.add(new BasicNameValuePair("address", fse.getService_address()));

			String url = Constant.url + "/Mytime_Android_Server_Php/updateservice.php";
			HttpPost postMethod = new HttpPost(url);
			postMethod.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
			// 3 s to connect and 3 s without data while reading; either timeout ends in the catch
			// and then what -1.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
			HttpResponse resp = httpclient.execute(postMethod);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
						resp.getEntity().getContent()));
				for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
					builder.append(s);
				}
				return builder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including after the return in the try block.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

}
