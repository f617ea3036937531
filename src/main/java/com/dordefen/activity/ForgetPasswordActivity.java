/*
 * Resets a password in two steps through SMSSDK. First a code is sent to an 11-digit phone number.
 * When the user submits, SMSSDK checks the code, and only a completed check starts
 * ForgetPasswordTask with the phone and new password; FPHandler handles that task's result. The
 * registered EventHandler forwards each SMSSDK callback to handler as a message, with the event in
 * arg1 and the result in arg2, so the UI work runs on handler's looper. While a code is pending,
 * runnable r counts the button down once a second and then re-enables it.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dordefen.entity.UserEntity;
import com.dordefen.task.ForgetPasswordTask;
import com.dordefen.utils.InputFilterUtils;
import com.dordefen.utils.NetworkUtils;
import com.cynetia.scalendar.R;

//找回密码界面: like RegisterActivity, the SMS code is checked first, then the new password is sent.
public class ForgetPasswordActivity extends Activity implements View.OnClickListener {

	private Button btn_getcode;
	private EditText et_phone;
	private EditText et_password;
	private EditText et_yanzhengcode;
	private static String APPKEY = "YOUR_SMSSDK_APPKEY";
	private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";
	public String phString, password;
	/**
	 * Countdown seconds, set back to 60 when the countdown ends.
	 */
	int i = 60;
	Runnable r;
	FPHandler fpHandler;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any result other than complete, for either event, shows the code-error toast.
			if (msg.arg2 == SMSSDK.RESULT_COMPLETE) {
				if (msg.arg1 == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// phString and password were stored by the reset click before the code was
					// submitted; this callback uses those stored values.
					UserEntity ue = new UserEntity();
					ue.setPhone(phString);
					ue.setPassword(password);
					new ForgetPasswordTask(ForgetPasswordActivity.this, fpHandler, ue).execute();
				} else if (msg.arg1 == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ForgetPasswordActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		r = new Runnable() {
			@Override
			public void run() {
				// Shows 59 down to 0, one number per second. The tick after 0 drops i to -1 and
				// restores the button, so the wait is about 61 seconds.
				i--;
				if (i >= 0) {
					btn_getcode.setText(i + "");
					handler.postDelayed(r, 1000);
				} else {
					i = 60;
					btn_getcode.setClickable(true);
					btn_getcode.setBackgroundColor(getResources().getColor(R.color.calendar_accent));
					btn_getcode.setText("获取验证码");
				}
			}
		};
		fpHandler = new FPHandler();
		((TextView) findViewById(R.id.header_textview)).setText("找回密码");
		btn_getcode = (Button) findViewById(R.id.id_getcode_btn);
		et_phone = (EditText) findViewById(R.id.id_phone_et);
		et_password = (EditText) findViewById(R.id.id_password_et);
		et_yanzhengcode = (EditText) findViewById(R.id.id_yanzhengcode_et);
		findViewById(R.id.close_imageview).setOnClickListener(this);
		findViewById(R.id.id_reset_back).setOnClickListener(this);
		findViewById(R.id.id_reset_btn).setOnClickListener(this);
		btn_getcode.setOnClickListener(this);
		// The SDK is initialised before the event handler is registered.
		SMSSDK.initSDK(this, APPKEY, APPSECRET);
		SMSSDK.registerEventHandler(new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_getcode_btn: {
			String phone = et_phone.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
			} else if (phone.length() != 11) {
				Toast.makeText(this, "手机号码校验失败，请重新输入！", Toast.LENGTH_LONG).show();
			} else if (NetworkUtils.NetworkTips(this)) {
				// Sends with country code 86 and the number exactly as typed.
				SMSSDK.getVerificationCode("86", phone);
				// Making the button unclickable until the countdown ends stops repeated taps from
				// requesting more codes.
				btn_getcode.setClickable(false);
				btn_getcode.setBackgroundColor(getResources().getColor(R.color.gray));
				handler.postDelayed(r, 1000);
			}
		}break;
		case R.id.id_reset_btn: {
			phString = et_phone.getText().toString();
			password = et_password.getText().toString();
			// Accepts passwords of 6 through 14 characters.
			if (password.length() < 6 || password.length() >= 15) {
				Toast.makeText(this, "密码为空或者密码长度低于6位！", Toast.LENGTH_LONG).show();
			} else if (!InputFilterUtils.sqlValidate(password)) {
				Toast.makeText(this, "密码中存在非法字符，请重新输入！", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(et_yanzhengcode.getText().toString())) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
			} else {
				// The reset task is not started here; it starts only after the submit callback
				// reports success.
				SMSSDK.submitVerificationCode("86", phString, et_yanzhengcode.getText().toString());
			}
		}break;
		case R.id.id_reset_back:
		case R.id.close_imageview: {
			finish();
		}break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every registered SMSSDK handler, so callbacks no longer reach this activity
		// after it is destroyed.
		SMSSDK.unregisterAllEventHandler();
	}

	/**
	 * Codes from ForgetPasswordTask: 0 no such user, 1 password reset (back to LoginActivity),
	 * 2 the server couldn't write it.
	 */
	public class FPHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(ForgetPasswordActivity.this, "该用户不存在，请检查重试！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(ForgetPasswordActivity.this, "重置密码成功，请重新登录", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				Toast.makeText(ForgetPasswordActivity.this, "重置密码失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
