/*
 * Shows the logged-in user's wallet balance and opens the recharge, withdraw and detail screens.
 * On create and on every restart, ReInitialize clears the cached amount. If the network check
 * passes, it starts RequestMyWalletTask with the user id and token from the App's user entity, and
 * the task answers through WHandler on the UI thread. The handler first resets the balance label,
 * then shows an error toast or formats a matching result into money, which the withdraw button
 * passes on.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordefen.app.App;
import com.dordefen.entity.MyWalletEntity;
import com.dordefen.task.RequestMyWalletTask;
import com.dordefen.utils.NetworkUtils;
import com.cynetia.scalendar.R;

import java.text.DecimalFormat;

/**
 * @Description: 我的钱包
 * 
 */
@SuppressWarnings("unused")
public class MyWalletActivity extends Activity implements View.OnClickListener{

	Button btn_recharge;
	Button btn_withdraw;
	Button btn_details;
	TextView mybalance;
	TextView title;
	ImageView goback;
	/**
	 * Read once in init from the App's user entity; the token and id go to the request, and the id
	 * is also used to accept only responses for this user.
	 */
	private String tokensString;
	private String client_id;
	WHandler wHandler;
	/**
	 * Balance as a two-decimal yuan string such as "12.34"; null until a matching response
	 * arrives, and reset on each reload.
	 */
	private String money;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		init();
	}
	
	private void init() {
		App app = (App) getApplication();
		client_id = app.getUserEntity().getId();
		tokensString = app.getUserEntity().getToken();
		
		title = (TextView)findViewById(R.id.header_textview);
		title.setText("我的钱包");
		goback = (ImageView)findViewById(R.id.close_imageview);
		goback.setOnClickListener(this);
		mybalance = (TextView)findViewById(R.id.mywallet_balance);
		btn_recharge = (Button)findViewById(R.id.mywallet_btn_recharge);
		btn_withdraw = (Button)findViewById(R.id.mywallet_btn_withdraw);
		btn_details = (Button)findViewById(R.id.mywallet_btn_detail);
		btn_recharge.setOnClickListener(this);
		btn_withdraw.setOnClickListener(this);
		btn_details.setOnClickListener(this);
		
		// Must be created before ReInitialize, because the task is given this handler.
		wHandler = new WHandler();
		ReInitialize();
		
	}

	private void ReInitialize() {
		// Clearing first makes the withdraw button send "0" until the new response arrives, rather
		// than an older amount.
		money = null;
		if (NetworkUtils.NetworkTips(MyWalletActivity.this)) {
			new RequestMyWalletTask(MyWalletActivity.this, wHandler, client_id, tokensString).execute();
		} else {
			mybalance.setText("￥--");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mywallet_btn_recharge:
			Intent rechargeIntent = new Intent(this, RechargeActivity.class);
			startActivity(rechargeIntent);
			break;
		case R.id.mywallet_btn_withdraw:
			Intent withdrawIntent = new Intent(this, WithdrawActivity.class);
			withdrawIntent.putExtra("mybalance", money == null ? "0" : money);
			startActivity(withdrawIntent);
			break;
		case R.id.mywallet_btn_detail:
			Intent detailIntent = new Intent(this,
					WalletDetailsActivity.class);
			startActivity(detailIntent);
			break;
		case R.id.close_imageview:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the balance each time the activity returns from being stopped, for example
		// after coming back from the recharge or withdraw screen.
		ReInitialize();
	}
	
	
	private class WHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the switch, so error codes and responses for another client id leave the
			// label at "￥--".
			mybalance.setText("￥--");
			// -1 and -2 show the request-failed and parse-failed tip strings; 0 carries a
			// MyWalletEntity in obj.
			switch (msg.what) {
			case -1:
				Toast.makeText(MyWalletActivity.this, getString(R.string.tip_requestdata), Toast.LENGTH_LONG).show();

				break;
			case -2:
				Toast.makeText(MyWalletActivity.this, getString(R.string.tip_parsedata), Toast.LENGTH_LONG).show();
				break;
			case 0:
				if(msg.obj != null) {
					MyWalletEntity mwe = (MyWalletEntity) msg.obj;
					if(mwe == null) {
						break;
					}
					if(mwe.getClient_id().equals(client_id)) {
						// A non-numeric total_balance makes parseDouble throw
						// NumberFormatException here. Example: "1234" gives 1234.0, times 0.01 is
						// 12.34, and "0.00" formats it as "12.34".
						Double dou = Double.parseDouble(mwe.getTotal_balance());
						// 钱的单位为分
						money = new DecimalFormat("0.00").format(dou * 0.01);
						mybalance.setText("￥" + money);
					}
				}
				break;
			}
		}
	}
	

}
