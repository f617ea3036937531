/*
 * Lets the user edit one profile field, chosen by the "Code" intent extra and prefilled from the
 * "item" extra. For most codes, a tap on the search icon filters the text, validates it and checks
 * the network. It then starts UpdateMyInfoTask with a type number one below the code, together
 * with the user's phone. The task reports back through AfterUpdateMyInfoHandler, which writes the
 * new value into the UserEntity, returns it under "result" with a result code equal to the
 * original Code, stores the entity in App and finishes. For code "10" a map screen can also fill
 * the field through onActivityResult.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordefen.app.App;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.UpdateMyInfoTask;
import com.dordefen.utils.InputFilterUtils;
import com.cynetia.scalendar.R;

public class ModifyInfoActivity extends Activity {
	ImageView search_icon, back_icon;
	EditText ed_username;
	TextView myappointmenthead_tv;
	App app;
	UserEntity ue;
	/**
	 * Copied from the current user at creation and sent with every UpdateMyInfoTask alongside the
	 * new value.
	 */
	String phone;
	TextView tips_tv, select_map;
	/**
	 * Shared by all submit listeners; holds the last filtered input, which is what gets sent to
	 * the task.
	 */
	String result = null;
	/**
	 * Created during field initialisation, which runs on the main thread, so the no-argument
	 * Handler binds to the main looper and handleMessage can touch views and finish the activity.
	 */
	AfterUpdateMyInfoHandler aUMIHandler = new AfterUpdateMyInfoHandler(); // 更新信息后handler

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend);
		// 初始化界面控件组件
		search_icon = (ImageView) findViewById(R.id.id_search_icon);
		ed_username = (EditText) findViewById(R.id.id_search_phone_et);
		myappointmenthead_tv = (TextView) findViewById(R.id.id_myappointmenthead_tv);
		back_icon = (ImageView) findViewById(R.id.id_backicon);
		select_map = (TextView) findViewById(R.id.id_select_map);
		tips_tv = (TextView) findViewById(R.id.id_tips_tv);
		app = (App) getApplication();
		// 获取用户信息
		ue = app.getUserEntity();
		// Requires App to already hold a user entity; a null entity would throw here before any
		// view is set up.
		this.phone = ue.getPhone();
		// 设置查找按钮可见
		search_icon.setVisibility(View.VISIBLE);
		// 获取意图传递的参数
		Intent intent = getIntent();
		// Codes are strings; switching on a null "Code" extra throws NullPointerException, so
		// callers must always supply it.
		String code = intent.getStringExtra("Code");
		String item = intent.getStringExtra("item");
		back_icon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Each case sets the title, tip and prefilled text, and most attach a submit listener. The
		// task type passed is the code minus one, and the handler maps that type back to a result
		// code equal to the code, e.g. "3" sends type 2 and returns result code 3.
		switch (code) {
		case "2": {
			break;
		}
		case "3": {
			Log.i("result", code);
			ed_username.setText(item);
			myappointmenthead_tv.setText("修改昵称");
			tips_tv.setText("请输入您想要修改的昵称");
			ed_username.setHintTextColor(Color.GRAY);
			search_icon.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The second argument selects a filter mode: 2 here and for WeChat and type, 1
					// for email and QQ, 3 for address and signature.
					result = InputFilterUtils.StringFilter(ed_username
							.getText().toString(), 2);
					// Both a validation failure and input that filters down to an empty string
					// lead to the same illegal-character toast, so nothing is sent in either case.
					if (!InputFilterUtils.sqlValidate(result)
							|| result.isEmpty()) {
						Toast.makeText(ModifyInfoActivity.this,
								"输入内容中存在非法字符，请重新输入！", Toast.LENGTH_LONG).show();
					} else {
						if (isNetworkConnected(ModifyInfoActivity.this)) {
							// Type 2 reaches handler case "2", which sets the client name and
							// returns result code 3.
							new UpdateMyInfoTask(ModifyInfoActivity.this,
									aUMIHandler, 2, result, phone).execute();
						} else {
							Toast.makeText(
									ModifyInfoActivity.this,
									getString(R.string.tip_network),
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			break;
		}
		case "4": {
			Log.i("result", code);
			ed_username.setText(item);
			myappointmenthead_tv.setText("修改性别");
			tips_tv.setText("请输入您的性别");
			ed_username.setHintTextColor(Color.GRAY);
			break;
		}
		case "5": {
			Log.i("result", code);
			ed_username.setText(item);
			myappointmenthead_tv.setText("修改生日");
			tips_tv.setText("请输入您的生日");
			ed_username.setHintTextColor(Color.GRAY);
			break;
		}
		case "6": {
			break;
		}
		case "7": {
			Log.i("result", code);
			ed_username.setText(item);
			myappointmenthead_tv.setText("修改邮箱");
			tips_tv.setText("请输入您的邮箱");
			ed_username.setHintTextColor(Color.GRAY);
			search_icon.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					result = InputFilterUtils.StringFilter(ed_username
							.getText().toString(), 1);
					if (!InputFilterUtils.sqlValidate(result)
							|| result.isEmpty()) {
						Toast.makeText(ModifyInfoActivity.this,
								"输入内容中存在非法字符，请重新输入！", Toast.LENGTH_LONG).show();
					} else {
						// 请求服务器更新信息
						if (isNetworkConnected(ModifyInfoActivity.this)) {
							// Type 6 maps to handler case "6": the email is stored and result code
							// 7 is returned.
							new UpdateMyInfoTask(ModifyInfoActivity.this,
									aUMIHandler, 6, result, phone).execute();
						} else {
							Toast.makeText(ModifyInfoActivity.this,
									"无法连接到服务器,请检查网络连接",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			break;
		}
		case "8": {
			Log.i("result", code);
			ed_username.setText(item);
			myappointmenthead_tv.setText("修改微信");
			tips_tv.setText("请输入您的微信");
			ed_username.setHintTextColor(Color.GRAY);
			search_icon.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					result = InputFilterUtils.StringFilter(ed_username
							.getText().toString(), 2);
					if (!InputFilterUtils.sqlValidate(result)
							|| result.isEmpty()) {
						Toast.makeText(ModifyInfoActivity.this,
								"输入内容中存在非法字符，请重新输入！", Toast.LENGTH_LONG).show();
					} else {
						if (isNetworkConnected(ModifyInfoActivity.this)) {
							// Type 7 maps to handler case "7", which stores the WeChat value and
							// returns result code 8.
							new UpdateMyInfoTask(ModifyInfoActivity.this,
									aUMIHandler, 7, result, phone).execute();
						} else {
							Toast.makeText(ModifyInfoActivity.this,
									"无法连接到服务器,请检查网络连接",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			break;
		}
		case "9": {
			Log.i("result", code);
			ed_username.setText(item);
			myappointmenthead_tv.setText("修改QQ");
			tips_tv.setText("请输入您的QQ");
			ed_username.setHintTextColor(Color.GRAY);
			search_icon.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					result = InputFilterUtils.StringFilter(ed_username
							.getText().toString(), 1);
					if (!InputFilterUtils.sqlValidate(result)
							|| result.isEmpty()) {
						Toast.makeText(ModifyInfoActivity.this,
								"输入内容中存在非法字符，请重新输入！", Toast.LENGTH_LONG).show();
					} else {
						if (isNetworkConnected(ModifyInfoActivity.this)) {
							// Type 8 maps to handler case "8", which stores the QQ value and
							// returns result code 9.
							new UpdateMyInfoTask(ModifyInfoActivity.this,
									aUMIHandler, 8, result, phone).execute();
						} else {
							Toast.makeText(ModifyInfoActivity.this,
									"无法连接到服务器,请检查网络连接",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			break;
		}
		case "10": {
			// 修改地址
			Log.i("result", code);
			ed_username.setText(item);
			myappointmenthead_tv.setText("修改地址");
			tips_tv.setText("请输入您的地址，试试");
			ed_username.setHintTextColor(Color.GRAY);
			// 设置地图可见
			select_map.setVisibility(View.VISIBLE);
			select_map.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ModifyInfoActivity.this,
							AMapLocationActivity.class);
					startActivityForResult(intent, 101);
				}
			});
			search_icon.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					result = InputFilterUtils.StringFilter(ed_username
							.getText().toString(), 3);
					if (!InputFilterUtils.sqlValidate(result)
							|| result.isEmpty()) {
						Toast.makeText(ModifyInfoActivity.this,
								"输入内容中存在非法字符，请重新输入！", Toast.LENGTH_LONG).show();
					} else {
						if (isNetworkConnected(ModifyInfoActivity.this)) {
							// Type 9 maps to handler case "9", which stores the address and
							// returns result code 10.
							new UpdateMyInfoTask(ModifyInfoActivity.this,
									aUMIHandler, 9, result, phone).execute();
						} else {
							Toast.makeText(ModifyInfoActivity.this,
									"无法连接到服务器,请检查网络连接",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			break;
		}
		case "11": {
			Log.i("result", code);
			ed_username.setText(item);
			myappointmenthead_tv.setText("修改类型");
			tips_tv.setText("请输入您的类型");
			ed_username.setHintTextColor(Color.GRAY);
			search_icon.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					result = InputFilterUtils.StringFilter(ed_username
							.getText().toString(), 2);
					if (!InputFilterUtils.sqlValidate(result)
							|| result.isEmpty()) {
						Toast.makeText(ModifyInfoActivity.this,
								"输入内容中存在非法字符，请重新输入！", Toast.LENGTH_LONG).show();
					} else {
						if (isNetworkConnected(ModifyInfoActivity.this)) {
							// Type 10 maps to handler case "10", which stores the client type and
							// returns result code 11.
							new UpdateMyInfoTask(ModifyInfoActivity.this,
									aUMIHandler, 10, result, phone).execute();
						} else {
							Toast.makeText(ModifyInfoActivity.this,
									"无法连接到服务器,请检查网络连接",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			break;
		}
		case "12": {
			Log.i("result", code);
			ed_username.setText(item);
			myappointmenthead_tv.setText("修改个性签名");
			tips_tv.setText("请输入您的个性签名");
			ed_username.setHintTextColor(Color.GRAY);
			search_icon.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					result = InputFilterUtils.StringFilter(ed_username
							.getText().toString(), 3);
					if (!InputFilterUtils.sqlValidate(result)
							|| result.isEmpty()) {
						Toast.makeText(ModifyInfoActivity.this,
								"输入内容中存在非法字符，请重新输入！", Toast.LENGTH_LONG).show();
					} else {
						if (isNetworkConnected(ModifyInfoActivity.this)) {
							// Type 11 maps to handler case "11", which stores the notes and
							// returns result code 12.
							new UpdateMyInfoTask(ModifyInfoActivity.this,
									aUMIHandler, 11, result, phone).execute();
						} else {
							Toast.makeText(ModifyInfoActivity.this,
									"无法连接到服务器,请检查网络连接",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must be 101. Any other combination, or a null
		// intent, leaves the typed text unchanged; the user still has to tap submit to send the
		// address.
		if (requestCode == 101 && resultCode == 101) {
			if (data != null) {
				ed_username.setText(data.getStringExtra("Address"));
			}
		}
	}

	/**
	 * Returns true only when a context is given and the system reports an active network that is
	 * available. A null context or no active network gives false, and the caller shows a toast
	 * instead of starting the task.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	// 更新信息后刷新信息的handler
	public class AfterUpdateMyInfoHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The task's message must carry string values under "type" and "newinfo"; a missing
			// type makes the switch throw NullPointerException.
			String type = (String) msg.getData().get("type");
			String newinfo = (String) msg.getData().get("newinfo");
			Intent intent = new Intent();
			// Every branch returns the new value under "result", so the caller reads the same key
			// whatever field was edited.
			intent.putExtra("result", newinfo);
			switch (type) {
			// Types "0" and "5" set a result code but leave the entity untouched.
			case "0":
				setResult(1, intent);
				break;
			case "1":
				ue.setRealname(newinfo);
				setResult(2, intent);
				break;
			case "2":
				ue.setClient_name(newinfo);
				setResult(3, intent);
				break;
			case "3":
				ue.setGender(newinfo);
				setResult(4, intent);
				break;
			case "4":
				ue.setBirthday(newinfo);
				setResult(5, intent);
				break;
			case "5":
				setResult(6, intent);
				break;
			case "6":
				ue.setEmail(newinfo);
				setResult(7, intent);
				break;
			case "7":
				ue.setWechat(newinfo);
				setResult(8, intent);
				break;
			case "8":
				ue.setQq(newinfo);
				setResult(9, intent);
				break;
			case "9":
				ue.setAddress(newinfo);
				setResult(10, intent);
				break;
			case "10":
				ue.setClient_type(newinfo);
				setResult(11, intent);
				break;
			case "11":
				ue.setNotes(newinfo);
				setResult(12, intent);
				break;
			default:
				break;
			}
			// Runs after the switch for every type, including unknown ones. An unknown type
			// therefore still shows success and finishes without setting a result.
			Toast.makeText(ModifyInfoActivity.this, "更新资料成功", Toast.LENGTH_SHORT)
					.show();
			// Writes the updated entity back to App so later calls to getUserEntity see the new
			// field.
			app.setUserEntity(ue);
			finish();
		}

	}
}
