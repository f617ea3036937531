/*
 * Fills the service record fse from a form and sends it to the server, then manages nine picture
 * slots for that service. Background tasks answer through aHandler by message code: 2 carries the
 * new id after a publish, 4 confirms an update, 3 a finished upload, and 101 the existing picture
 * names. Codes 0 and 1 ask to pick or upload the picture in the slot at index obj. Uploads need
 * service_id, so the picture list is shown only in edit mode or after the first successful
 * publish. Each save also messages MserviceFragment.mhandler so the services tab reloads.
 */
package com.dordefen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dordefen.adapter.AddServiceAdapter;
import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.AddPicEntity;
import com.dordefen.entity.AllDetailEntity;
import com.dordefen.entity.MServiceEntity;
import com.dordefen.fragment.MserviceFragment;
import com.dordefen.task.PostServiceTask;
import com.dordefen.task.RequestAllDetailTask;
import com.dordefen.task.UpdateServiceTask;
import com.dordefen.task.UploadServicePictureTask;
import com.dordefen.utils.InputFilterUtils;
import com.dordefen.utils.NetworkUtils;
import com.dordefen.utils.PhotoUtil;
import com.cynetia.scalendar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * 发布/修改服务: actionType 1 publishes a new service (PostServiceTask), 2 edits the service in extra
 * "fse" (UpdateServiceTask). The pictures (slots 1-9) can be picked and uploaded once the service
 * exists; after each save the services tab reloads its list.
 */
public class AddserviceActivity extends Activity implements View.OnClickListener {

	/**
	 * Static and replaced in each onCreate, so messages sent to it reach the most recently created
	 * instance.
	 */
	public static Handler aHandler;
	EditText name_et, content_et, price_et, unit_et, address_et;
	Spinner type_sp;
	ListView pic_lv;
	List<AddPicEntity> addpics = new ArrayList<AddPicEntity>();
	AddServiceAdapter adapter;
	/**
	 * Starts empty for a new service; in edit mode it is replaced by the passed entity. save()
	 * writes the form values into it before either task runs.
	 */
	MServiceEntity fse = new MServiceEntity();
	/**
	 * Null until the service exists on the server. save() uses it to choose between publishing and
	 * updating, and picture uploads send it.
	 */
	String client_id, service_id;
	/**
	 * Index (0-8) of the slot being picked. Message 0 sets it and onActivityResult reads it back,
	 * because every pick uses request code 0.
	 */
	int pickPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addservice);
		aHandler = new AHandler();
		client_id = ((App) getApplication()).getUserEntity().getId();
		name_et = (EditText) findViewById(R.id.addservice_name);
		content_et = (EditText) findViewById(R.id.addservice_content);
		type_sp = (Spinner) findViewById(R.id.addservice_type);
		price_et = (EditText) findViewById(R.id.addservice_price);
		unit_et = (EditText) findViewById(R.id.addservice_unit);
		address_et = (EditText) findViewById(R.id.addservice_address);
		pic_lv = (ListView) findViewById(R.id.addservice_pictures);
		findViewById(R.id.close_imageview).setOnClickListener(this);
		ImageView save_iv = (ImageView) findViewById(R.id.header_imageview);
		save_iv.setImageResource(R.drawable.header_sure);
		save_iv.setVisibility(View.VISIBLE);
		save_iv.setOnClickListener(this);

		// Slot numbers 1-9 are stored as strings, so a slot's list index is its number minus one;
		// message 3 relies on this.
		for (int i = 1; i <= 9; i++) {
			AddPicEntity adp = new AddPicEntity();
			adp.setImgnumber(String.valueOf(i));
			addpics.add(adp);
		}
		adapter = new AddServiceAdapter(this, addpics);
		pic_lv.setAdapter(adapter);

		List<String> types = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hotTag)));
		// A missing extra defaults to 1, so a plain start publishes a new service.
		boolean edit = getIntent().getIntExtra("actionType", 1) == 2;
		((TextView) findViewById(R.id.header_textview)).setText(edit ? "修改服务" : "发布服务");
		if (edit) {
			fse = (MServiceEntity) getIntent().getSerializableExtra("fse");
			service_id = fse.getId();
			name_et.setText(fse.getService_name());
			content_et.setText(fse.getService_content());
			price_et.setText(fse.getService_price());
			unit_et.setText(fse.getService_unit());
			address_et.setText(fse.getService_address());
			// A stored type missing from the hotTag array is appended, so the spinner can still
			// show and keep it.
			if (fse.getService_type() != null && !types.contains(fse.getService_type()))
				types.add(fse.getService_type());
			pic_lv.setVisibility(View.VISIBLE);
			// Loads the existing picture names, which come back as message 101.
			new RequestAllDetailTask(this, aHandler, service_id).execute();
		}
		type_sp.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, types));
		// indexOf returns -1 when the type is not in the list, for example on a new service; max
		// clamps that to the first entry.
		type_sp.setSelection(Math.max(0, types.indexOf(fse.getService_type())));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_imageview:
			finish();
			break;
		case R.id.header_imageview:
			save();
			break;
		}
	}

	// 检查并保存服务：新服务发布，已有的服务修改
	private void save() {
		// The four text fields are checked in order, and the first failing field stops the save
		// with its own name in the toast.
		EditText[] fields = { name_et, content_et, unit_et, address_et };
		String[] names = { "服务名称", "服务内容", "单位", "地址" };
		String[] values = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			// The filtered text, not the raw input, is what gets checked and saved.
			values[i] = InputFilterUtils.StringFilter(fields[i].getText().toString(), 3);
			if (values[i].isEmpty() || !InputFilterUtils.sqlValidate(values[i])) {
				Toast.makeText(this, names[i] + "不能为空或含有非法字符！", Toast.LENGTH_LONG).show();
				return;
			}
		}
		String price = price_et.getText().toString().trim();
		// The price must be digits with an optional one or two decimals. "12" and "12.5" pass;
		// "12.", ".5" and "12.345" fail. Surrounding spaces are trimmed first.
		if (!price.matches("\\d+(\\.\\d{1,2})?")) {
			Toast.makeText(this, "价格须为数字，最多两位小数！", Toast.LENGTH_LONG).show();
			return;
		}
		// All input checks run before this network check, so bad input is reported even when
		// offline.
		if (!NetworkUtils.NetworkTips(this))
			return;
		fse.setClient_id(client_id);
		fse.setService_name(values[0]);
		fse.setService_content(values[1]);
		fse.setService_type((String) type_sp.getSelectedItem());
		fse.setService_price(price);
		fse.setService_unit(values[2]);
		fse.setService_address(values[3]);
		// A publish reports the new id back as message 2, and an update reports as message 4.
		if (service_id == null)
			new PostServiceTask(this, aHandler, fse).execute();
		else
			new UpdateServiceTask(this, aHandler, service_id, fse).execute();
	}

	private void saved() {
		Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
		// The fragment's handler may be null if the services tab was never created.
		if (MserviceFragment.mhandler != null)
			MserviceFragment.mhandler.sendEmptyMessage(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one without a URI, leaves the slot unchanged.
		if (resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		// 选中的图片先复制到本地，再缩放后等待上传
		try {
			// Each slot has its own cache copy (slot index 3 uses pick3.jpg), so picks for
			// different slots do not overwrite each other.
			File copy = new File(getCacheDir(), "pick" + pickPosition + ".jpg");
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(copy);
			byte[] buf = new byte[8192];
			// Copies in 8 KB chunks until read no longer returns a positive count.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			out.close();
			String path = PhotoUtil.scal(copy.getPath(), getCacheDir().getPath() + "/servicePicture/");
			// A null path from scaling is turned into an exception, so it ends in the same failure
			// toast as an I/O error.
			if (path == null)
				throw new java.io.IOException();
			AddPicEntity adp = addpics.get(pickPosition);
			adp.setFilepath(path);
			// The slot takes the scaled file's path and STATE1; a finished upload later sets
			// STATE3 through message 3.
			adp.setState(AddPicEntity.STATE1);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.tip_requestaction), Toast.LENGTH_LONG).show();
		}
	}

	@SuppressLint("HandlerLeak")
	private final class AHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 点击图片：从相册选一张
				pickPosition = (Integer) msg.obj;
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
				break;
			case 1:
				// 上传这一行的图片
				AddPicEntity adp = addpics.get((Integer) msg.obj);
				if (NetworkUtils.NetworkTips(AddserviceActivity.this))
					new UploadServicePictureTask(AddserviceActivity.this, aHandler, adp.getFilepath(),
							service_id, adp.getImgnumber()).execute();
				break;
			case 2:
				// 新服务已发布，可以上传图片了
				service_id = msg.getData().getString("service_id");
				pic_lv.setVisibility(View.VISIBLE);
				saved();
				break;
			case 3:
				// obj is the slot number as text, so "4" marks list index 3.
				addpics.get(Integer.parseInt((String) msg.obj) - 1).setState(AddPicEntity.STATE3);
				adapter.notifyDataSetChanged();
				Toast.makeText(AddserviceActivity.this, "图片上传成功", Toast.LENGTH_LONG).show();
				break;
			case 4:
				saved();
				break;
			case 101:
				// 已有的图片
				AllDetailEntity ade = (AllDetailEntity) msg.obj;
				String[] imgs = { ade.getImg1(), ade.getImg2(), ade.getImg3(), ade.getImg4(), ade.getImg5(),
						ade.getImg6(), ade.getImg7(), ade.getImg8(), ade.getImg9() };
				for (int i = 0; i < imgs.length; i++)
					if (imgs[i] != null && !imgs[i].isEmpty() && !imgs[i].equals("null"))
						addpics.get(i).setFilepath(Constant.url + "/" + imgs[i]);
				adapter.notifyDataSetChanged();
				break;
			case -1:
				Toast.makeText(AddserviceActivity.this, getString(R.string.tip_requestdata), Toast.LENGTH_LONG).show();
				break;
			case -2:
				Toast.makeText(AddserviceActivity.this, getString(R.string.tip_parsedata), Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
}
