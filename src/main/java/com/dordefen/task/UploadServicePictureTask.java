package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.dordefen.constant.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 上传服务图片: a multipart POST of the file as picture imgnumber (1-9) of service service_id. The
 * server answers the picture's path relative to Constant.url; what 3 with obj = imgnumber then,
 * else -1.
 */
public class UploadServicePictureTask extends AsyncTask<String, Integer, String> {

	Context context;
	Handler handler;
	String picturePath, service_id, imgnumber;

	public UploadServicePictureTask(Context context, Handler handler, String picturePath,
			String service_id, String imgnumber) {
		this.context = context;
		this.handler = handler;
		this.picturePath = picturePath;
		this.service_id = service_id;
		this.imgnumber = imgnumber;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null && !result.isEmpty()) {
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = imgnumber;
			handler.sendMessage(msg);
		} else
			handler.sendEmptyMessage(-1);
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			ContentType text = ContentType.create("text/plain", Charset.forName("utf-8"));
			HttpPost postMethod = new HttpPost(Constant.url
					+ "/Mytime_Android_Server_Php/uploadservicepicture.php");
			postMethod.setEntity(MultipartEntityBuilder.create()
					.addTextBody("service_id", service_id, text)
					.addTextBody("imgnumber", imgnumber, text)
					.addBinaryBody("file", new File(picturePath), ContentType.create("image/jpeg"), "service.jpg")
					.build());
			// 图片上传等待10秒
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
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
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

}
