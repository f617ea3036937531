/*
 * Shows a splash screen, waits one second, then sends the user to the main screen, the guide or
 * the login screen. The background is a downloaded image when the network is available and a
 * bundled drawable otherwise. If a phone number was saved earlier, the delayed runnable starts a
 * LoginTask with the saved phone and password. LoginTask reports back through LHandler, which
 * opens MainActivity for a returned user. For code 0 it falls back to the first UserEntity stored
 * in the local database. Without a saved phone, show() picks the guide on first run and the login
 * screen after that.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.LoginTask;
import com.dordefen.utils.ACache;
import com.dordefen.utils.AsyncImageLoader;
import com.dordefen.utils.NetworkUtils;
import com.cynetia.scalendar.R;

public class WelcomeActivity extends Activity {
	private static final String Url = Constant.url+"/images/welcome.jpg";
	private LinearLayout img;
	private boolean isFirstIn;
	/**
	 * Delay in milliseconds between onCreate and the routing decision in the posted runnable.
	 */
	private long Time = 1000;
	App app;
	LHandler loginHandler;
	DbUtils db;
	
	SharedPreferences sp;
	
	String phone,password,token;
	UserEntity ue;
	ACache mcache;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		init();
		// A preference that was never written reads as true, so a fresh install is routed to
		// GuideActivity by show().
		isFirstIn = getSharedPreferences("GuidePreferences",
				Context.MODE_PRIVATE).getBoolean("isFirst", true);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Each missing credential defaults to an empty string, and an empty phone means no
		// automatic login is attempted.
		password=sp.getString("PASSWORD", "");
		phone = sp.getString("PHONE", "");
		token = sp.getString("TOKEN", "");
		db=DbUtils.create(this);
		mcache = ACache.get(this);
		// Created before the runnable is posted, so LoginTask always receives a non-null handler
		// when the delay expires.
		loginHandler = new LHandler();
		
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!phone.equals("")) {					
					UserEntity ue = new UserEntity();
					ue.setPhone(phone);
					ue.setPassword(password);
					new LoginTask(WelcomeActivity.this, loginHandler, ue).execute();
				} else
					show();
			}
		}, Time);
	}

	protected void init() {
		img = (LinearLayout) findViewById(R.id.welcome_bg);
		if(!(NetworkUtils.isNetworkAvailable(this))){		
			img.setBackgroundResource(R.drawable.welcome);
		}else
			loadImage(Url, img);
	}

	protected void show() {
		if (isFirstIn) {
			Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
			startActivity(intent);
			finish();
		}
		else{
			gotoLoginActivity();
		}	
	}
	private void gotoLoginActivity(){
		Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * A non-null drawable returned straight away is applied at once; otherwise the callback
	 * applies whatever drawable it is later given to the same layout.
	 */
	private void loadImage(String url, final LinearLayout iv){  
		Drawable cacheImage = asyncImageLoader.loadDrawable(url,   
				new AsyncImageLoader.ImageCallback() {  
					@Override    
					public void imageLoaded(Drawable imageDrawable) {  
						iv.setBackgroundDrawable(imageDrawable);
					}   
		});             
		if(cacheImage != null) iv.setBackgroundDrawable(cacheImage);  
	}  
	
	public class LHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// A non-null obj is taken as the logged-in user: it is stored on App and its phone and
			// token are passed to MainActivity.
			if (msg.obj != null) {
				UserEntity ue = (UserEntity) msg.obj;
				Intent intent = new Intent(WelcomeActivity.this,	MainActivity.class);
				intent.putExtra("phone", ue.getPhone());
				intent.putExtra("token", ue.getToken());
				app=(App) getApplication();
				app.setUserEntity(ue);
				startActivity(intent);				
				finish();
			} else {
				// Code 1 only shows a toast, code 0 takes the database fallback below, and any
				// other code shows the network tip.
				if(msg.what == 1){
					Toast.makeText(WelcomeActivity.this, "Token保存失败",
							Toast.LENGTH_SHORT).show();
				}else if(msg.what == 0){
					try {
						// If findFirst finds no user, the getPhone call on the next line throws
						// NullPointerException, which the catch below turns into a jump to the
						// login screen.
						ue = db.findFirst(UserEntity.class);
						Bitmap bm=mcache.getAsBitmap(ue.getPhone());
						ue.setPortraotUri(bm);
						if (ue != null){
							Intent intent = new Intent(WelcomeActivity.this,
									MainActivity.class);
							app=(App) getApplication();
							app.setUserEntity(ue);
							startActivity(intent);
							finish();
						}else
							gotoLoginActivity();
					} catch (DbException e) {
						e.printStackTrace();
						gotoLoginActivity();
					}catch (NullPointerException e) {
						gotoLoginActivity();
					}
				   
				}
				else
				Toast.makeText(WelcomeActivity.this, getString(R.string.tip_network),
						Toast.LENGTH_SHORT).show();
			}

		}
	}
}
