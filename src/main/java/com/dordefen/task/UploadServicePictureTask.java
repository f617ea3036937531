package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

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
		// Any non-empty reply counts as success, unlike the exact "1" check of the other tasks.
		// obj is imgnumber, not the returned path.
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
		return UploadClientPictureTask.upload("uploadservicepicture.php", picturePath,
				"service_id", service_id, "imgnumber", imgnumber);
	}
}
