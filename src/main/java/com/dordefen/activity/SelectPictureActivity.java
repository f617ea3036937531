/*
 * Changes the avatar in three steps chained through onActivityResult. First the gallery pick
 * (request 101) is resolved to a file path and scaled into the touxiang cache directory. Then
 * ClipPictureActivity (request 202) crops it to 300x300 and returns the crop's path. Finally
 * UploadTask sends that file. Only when the server returns a non-empty path are the current user's
 * bitmap and URL replaced, the ACache entry for the phone updated, and result code 1 set.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.UploadClientPictureTask;
import com.dordefen.utils.ACache;
import com.dordefen.utils.NetworkUtils;
import com.dordefen.utils.PhotoUtil;
import com.cynetia.scalendar.R;

/**
 * 修改头像：从相册选图，裁成正方形后上传，设到当前用户上，以结果码 1 返回
 */
public class SelectPictureActivity extends Activity {
	String phone;
	String dir;
	App app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectpicture);
		app = (App) getApplication();
		phone = getIntent().getStringExtra("phone");
		// Both the scaled copy and the cropped file are written to this directory.
		dir = getCacheDir().getPath() + "/touxiang";
		((TextView) findViewById(R.id.header_textview)).setText("修改头像");
		((ImageView) findViewById(R.id.selectpicture_img)).setImageBitmap(app
				.getUserEntity().getPortraotUri());
		findViewById(R.id.close_imageview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.selectpicture_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == 101) {
			// Asks MediaStore for the DATA column, which holds the picked image's file path.
			String[] columns = { MediaStore.Images.Media.DATA };
			Cursor c = getContentResolver().query(data.getData(), columns, null, null, null);
			c.moveToFirst();
			String picturePath = c.getString(c.getColumnIndex(columns[0]));
			c.close();
			Intent i = new Intent(this, ClipPictureActivity.class);
			i.putExtra("imgpath", PhotoUtil.scal(picturePath, dir));
			i.putExtra("clipwidth", 300);
			i.putExtra("clipheight", 300);
			i.putExtra("cliptype", 1);
			i.putExtra("filedir", dir);
			startActivityForResult(i, 202);
		} else if (requestCode == 202 && NetworkUtils.NetworkTips(this)) {
			new UploadTask().execute(data.getStringExtra("picturepath"));
		}
	}

	/** 上传头像，服务器返回头像的相对路径 */
	class UploadTask extends AsyncTask<String, Integer, String> {
		/**
		 * The path is kept so onPostExecute decodes the same local file that was uploaded.
		 */
		String path;

		@Override
		protected String doInBackground(String... params) {
			path = params[0];
			// Runs on a background thread. A null or empty return counts as a failed upload in
			// onPostExecute.
			return UploadClientPictureTask.upload("uploadtouxiang.php", path, "phone", phone);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null || result.isEmpty()) {
				Toast.makeText(SelectPictureActivity.this,
						getString(R.string.tip_requestaction), Toast.LENGTH_LONG).show();
				return;
			}
			// The new portrait is decoded from the local cropped file, not downloaded from the
			// server.
			Bitmap bm = BitmapFactory.decodeFile(path);
			UserEntity ue = app.getUserEntity();
			ue.setPortraotUri(bm);
			ue.setUrl(Constant.url + "/" + result);
			ACache.get(SelectPictureActivity.this).put(phone, bm);
			setResult(1);
			finish();
		}
	}
}
