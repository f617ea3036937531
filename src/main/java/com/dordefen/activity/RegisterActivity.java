/*
 * Registers a new user by phone number, gated by an SMS verification code from SMSSDK. Requesting
 * a code validates the number, calls the SDK and starts a per-second countdown on the code button.
 * Submitting checks the password and code, then asks the SDK to verify the code. SDK callbacks are
 * relayed through handler, which on successful verification starts RegisterTask with the stored
 * phone and password. RegisterHandler then reports the task's answer and, on success, opens the
 * login screen with the credentials as extras.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dordefen.entity.UserEntity;
import com.dordefen.task.RegisterTask;
import com.dordefen.utils.InputFilterUtils;
import com.dordefen.utils.NetworkUtils;
import com.cynetia.scalendar.R;

//注册界面
public class RegisterActivity extends Activity implements View.OnClickListener{

	private ImageView close;//关闭注册
    private TextView title;//标题
    private Button btn_getcode;//获取验证码
    private Button btn_register;//注册
    private Button btn_login;//已有账号，直接登陆
    private EditText et_phone;
    private EditText et_password;
    private EditText et_yanzhengcode;
    private static String APPKEY = "YOUR_SMSSDK_APPKEY";
    private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";
    boolean ispress = false;
    public String phString,password;
    /**
     * Seconds left on the code button; the runnable counts it down and resets it to 60 once it
     * goes negative.
     */
    int i=60;
    Runnable r;
    RegisterHandler rHandler;
    
   /**
    * Created during field initialization on the main thread, so it is bound to that thread's
    * looper. SDK events and the countdown runnable both run through it.
    */
   Handler handler = new Handler()
   {
       public void handleMessage(Message msg) {
           super.handleMessage(msg);
           int event = msg.arg1;
           int result = msg.arg2;
           Object data = msg.obj;
           Log.e("event", "event=" + event);
           // arg1 holds the SDK event and arg2 its result, as packed by the EventHandler
           // registered in onCreate.
           if (result == SMSSDK.RESULT_COMPLETE) {
               // 短信注册成功
          	if(event==SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
          		//验证码通过，获取数据吧
          		UserEntity ue  = new UserEntity();
          		ue.setPassword(password);
          		ue.setPhone(phString);
              Toast.makeText(getApplicationContext(), "身份验证成功，请稍候...", Toast.LENGTH_SHORT).show();
          		// phString and password were captured in onClick when the code was submitted. The
          		// registered credentials are therefore those typed at that moment, not any later
          		// edits.
          		new RegisterTask(RegisterActivity.this, rHandler, ue).execute();
          	}
          	else if(event==SMSSDK.EVENT_GET_VERIFICATION_CODE){
          		Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
          	}
          }
           else {
               // 短信注册失败
               ((Throwable) data).printStackTrace();
               int resId = cn.smssdk.framework.utils.R.getStringRes(RegisterActivity.this, "smssdk_network_error");
               Toast.makeText(RegisterActivity.this,"验证码错误", Toast.LENGTH_SHORT).show();
               if (resId > 0) {
                   Toast.makeText(RegisterActivity.this,resId, Toast.LENGTH_SHORT).show();
               }
           }
       }
   };
   
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Each run shows the decremented count and reposts itself after a second. The first tick
		// shows 59 and the count reaches 0 after about 60 s. On the next tick i becomes -1 and the
		// button is restored, so it stays disabled roughly 61 seconds.
		r = new Runnable() {
			
			@Override
			public void run() {
				i--;
				if(i>=0){
					btn_getcode.setText(i+"");
					handler.postDelayed(r, 1000);
				}
				else{
					i=60;
					btn_getcode.setClickable(true);
					
					btn_getcode.setBackgroundColor(getResources().getColor(R.color.calendar_accent));
					btn_getcode.setText("获取验证码");
				}
			}
		};
		rHandler = new RegisterHandler();
		title = (TextView)findViewById(R.id.header_textview);
		close = (ImageView)findViewById(R.id.close_imageview);
		btn_getcode = (Button)findViewById(R.id.id_getcode_btn);
	   btn_register = (Button)findViewById(R.id.id_register_btn);
	   btn_login = (Button)findViewById(R.id.id_register_login);
	   et_phone = (EditText)findViewById(R.id.id_phone_et);
	   et_password = (EditText)findViewById(R.id.id_password_et);
	   et_yanzhengcode = (EditText)findViewById(R.id.id_yanzhengcode_et);
	   close.setOnClickListener(this);
	   btn_getcode.setOnClickListener(this);
	   btn_register.setOnClickListener(this);
	   btn_login.setOnClickListener(this);
	   title.setText("新用户注册");
	   // Initialises the SDK with the key pair before registering for its callbacks.
	   SMSSDK.initSDK(this, APPKEY, APPSECRET);
	   EventHandler eh=new EventHandler(){

		@Override
		public void afterEvent(int event, int result, Object data) {
			// afterEvent packs the event into a Message so the UI reactions in handler run on the
			// main thread, whatever thread the SDK calls it on.
			Message msg = new Message();
             msg.arg1 = event;
             msg.arg2 = result;
             msg.obj = data;
             handler.sendMessage(msg);
		}
		   
	   };
	  SMSSDK.registerEventHandler(eh);
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.id_getcode_btn:{
			if(TextUtils.isEmpty(et_phone.getText().toString()))
			{
				 Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
			}else{
				// Only an 11-character number is accepted, and the code request always uses
				// country code 86.
				if(et_phone.getText().toString().length()==11){
					if(NetworkUtils.NetworkTips(this) == true){
						SMSSDK.getVerificationCode("86", et_phone.getText().toString());
				  	   ispress = true;
				  	   if(ispress){
				  		   btn_getcode.setClickable(false);
				  		   btn_getcode.setBackgroundColor(getResources().getColor(R.color.gray));
				  		   
				  	   }
				  	   // The countdown starts only when the network check passes, so a failed
				  	   // check leaves the button clickable.
				  	   handler.postDelayed(r, 1000);
					}
				}else{
					  Toast.makeText(this, "手机号码校验失败，请重新输入！", Toast.LENGTH_LONG).show();
				}
			}			
		}break;
		case R.id.id_register_btn:{
			  phString = et_phone.getText().toString();
			  password = et_password.getText().toString();
			// Accepts passwords of 6 to 14 characters; a length of 15 or more fails with the same
			// message as a short one.
			if(TextUtils.isEmpty(et_password.getText().toString()) || password.length()<6 || password.length() >=15){
				Toast.makeText(this, "密码为空或者密码长度低于6位！", Toast.LENGTH_LONG).show();
			}else{
				// The code is submitted only after the password passes sqlValidate. The SDK's
				// answer comes back through handler, not here.
				if(InputFilterUtils.sqlValidate(password) == true){
					if(!TextUtils.isEmpty(et_yanzhengcode.getText().toString())){
						SMSSDK.submitVerificationCode("86", phString,
							  	    et_yanzhengcode.getText().toString());
					}else{
						  Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
					}
				
				}else{
					Toast.makeText(this, "密码中存在非法字符，请重新输入！", Toast.LENGTH_LONG).show();
				}
			}
			
		}break;
		case R.id.id_register_login:{
			finish();
		}break;
		case R.id.close_imageview:{
			finish();
		}break;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops SDK callbacks from reaching this destroyed activity. Removing r
		// stops the countdown from reposting itself and touching the button.
		SMSSDK.unregisterAllEventHandler();
		handler.removeCallbacks(r);

	}
	
	/**
	 * Receives RegisterTask's outcome: 1 for success, 2 for failure, 3 for a number that is
	 * already registered; any other code is ignored.
	 */
	public class RegisterHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i("handler","handler normal");
			switch(msg.what){
			
			case 1:{
				Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				// Login is opened with the phone and password as extras, while this activity stays
				// on the back stack.
				Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
				intent.putExtra("Phone", phString);
				intent.putExtra("password", password);
				startActivity(intent);
			}break;
			case 2:{
				Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
			}break;
			case 3:{
				Toast.makeText(RegisterActivity.this, "该手机号码已经注册过，请检查重试！", Toast.LENGTH_SHORT).show();
			}break;
			}
		}
	}
}
