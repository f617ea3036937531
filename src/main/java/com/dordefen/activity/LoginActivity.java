/*
 * Logs in with a phone number and password. The login button is disabled while LoginTask runs, and
 * LoginHandler re-enables it on any reply. On success the user replaces all stored UserEntity rows
 * in the local database, the portrait is cached under the phone number, and the user is set on
 * App. MainActivity then starts with the phone and token, and this activity finishes. The register
 * and forgot-password links open those screens on top.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.dordefen.app.App;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.LoginTask;
import com.dordefen.utils.ACache;
import com.dordefen.utils.NetworkUtils;
import com.cynetia.scalendar.R;

//登录界面
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText et_phone;
	private EditText et_password;
	private Button btn_login;
	LoginHandler lHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		((TextView) findViewById(R.id.header_textview)).setText("登录");
		((ImageView) findViewById(R.id.close_imageview)).setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.login_phone_et);
		et_password = (EditText) findViewById(R.id.login_password_et);
		btn_login = (Button) findViewById(R.id.login_btn);
		btn_login.setOnClickListener(this);
		findViewById(R.id.login_register_tv).setOnClickListener(this);
		findViewById(R.id.login_forget_tv).setOnClickListener(this);
		// RegisterActivity hands on the new account's phone and password.
		if (getIntent().getStringExtra("Phone") != null) {
			et_phone.setText(getIntent().getStringExtra("Phone"));
			et_password.setText(getIntent().getStringExtra("password"));
		}
		lHandler = new LoginHandler();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_btn: {
			String phone = et_phone.getText().toString();
			String password = et_password.getText().toString();
			// Only empty fields are rejected here; whether the phone and password are valid is
			// left to LoginTask's reply.
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
				Toast.makeText(this, "手机号码和密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (NetworkUtils.NetworkTips(this)) {
				UserEntity ue = new UserEntity();
				ue.setPhone(phone);
				ue.setPassword(password);
				// The button stays disabled until the handler runs, so repeated taps cannot start
				// a second login.
				btn_login.setEnabled(false);
				new LoginTask(this, lHandler, ue).execute();
			}
		}break;
		case R.id.login_register_tv: {
			startActivity(new Intent(this, RegisterActivity.class));
		}break;
		case R.id.login_forget_tv: {
			startActivity(new Intent(this, ForgetPasswordActivity.class));
		}break;
		case R.id.close_imageview: {
			finish();
		}break;
		}
	}

	/**
	 * Codes from LoginTask: a UserEntity as obj is a login; what 0 a refused login or no answer,
	 * 1 a token that couldn't be saved, 2 an answer that couldn't be read. The user is stored for
	 * the offline start WelcomeActivity falls back to.
	 */
	public class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Re-enabled before the outcome is checked, so every reply, including failures,
			// unlocks the button.
			btn_login.setEnabled(true);
			if (msg.obj != null) {
				UserEntity ue = (UserEntity) msg.obj;
				try {
					DbUtils db = DbUtils.create(LoginActivity.this);
					// deleteAll before saveOrUpdate leaves at most one stored user. A database
					// error is only logged, and the login still goes on.
					db.deleteAll(UserEntity.class);
					db.saveOrUpdate(ue);
				} catch (DbException e) {
					e.printStackTrace();
				}
				// The portrait bitmap is cached with the phone number as its key, the same key
				// SelectPictureActivity writes after an avatar change.
				ACache.get(LoginActivity.this).put(ue.getPhone(), ue.getPortraotUri());
				((App) getApplication()).setUserEntity(ue);
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				intent.putExtra("phone", ue.getPhone());
				intent.putExtra("token", ue.getToken());
				startActivity(intent);
				finish();
			} else if (msg.what == 0) {
				Toast.makeText(LoginActivity.this, "登录失败，手机号码或密码错误！", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				Toast.makeText(LoginActivity.this, "Token保存失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LoginActivity.this, getString(R.string.tip_network), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
