/*
 * Uploads one picture as a multipart form and reports to a handler: what 2 when the reply is "1",
 * else -1. doInBackground delegates to the static upload, which UploadServicePictureTask also
 * calls with its own call name and fields. upload adds the text fields first and the file last,
 * then returns the joined reply or null.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.dordefen.constant.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 上传一张背景图片（multipart），pictureId 为空表示新增，否则替换该图片：成功 what 2，失败 -1
 */
public class UploadClientPictureTask extends AsyncTask<String, Integer, String> {

	Context context;
	Handler handler;
	String picturePath;
	String client_id;
	/**
	 * Sent as the id field next to client_id.
	 */
	String pictureId;

	public UploadClientPictureTask(Context context, Handler handler,
			String picturePath, String client_id, String pictureId) {
		this.context = context;
		this.handler = handler;
		this.picturePath = picturePath;
		this.client_id = client_id;
		this.pictureId = pictureId;
	}

	@Override
	protected void onPostExecute(String result) {
		// handler is used without a null check. A null reply from upload also gives -1.
		handler.sendEmptyMessage("1".equals(result) ? 2 : -1);
	}

	@Override
	protected String doInBackground(String... params) {
		// The varargs are name, value pairs: client_id with its value, then id with pictureId.
		return upload("uploadclientpicture.php", picturePath, "client_id",
				client_id, "id", pictureId);
	}

	/**
	 * 以 multipart 上传文件 file 及文字字段（名、值交替），返回服务器的应答，失败返回 null
	 */
	public static String upload(String php, String file, String... fields) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			// Steps by two, reading fields[i] as the name and fields[i+1] as the value. An odd
			// count throws on the last name, the catch takes it, and null is returned.
			for (int i = 0; i < fields.length; i += 2) {
				builder.addTextBody(fields[i], fields[i + 1],
						ContentType.create("text/plain", Consts.UTF_8));
			}
			// The file part is always named file and typed image/jpeg, with the file's own name as
			// the filename. If the file can't be read, the request fails and null is returned.
			builder.addBinaryBody("file", new File(file),
					ContentType.create("image/jpeg"), new File(file).getName());
			HttpPost postMethod = new HttpPost(Constant.url
					+ "/Mytime_Android_Server_Php/" + php);
			postMethod.setEntity(builder.build());
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			// The read timeout is 10 s here, against 3 s to connect, which gives the server longer
			// to answer after the upload.
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 10000);
			HttpResponse resp = httpclient.execute(postMethod);
			if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						resp.getEntity().getContent()));
				StringBuilder sb = new StringBuilder();
				for (String s = reader.readLine(); s != null; s = reader.readLine()) {
					sb.append(s);
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shuts the client down on every path, including after the return inside try.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
}
