/*
 * Loads a user's account details by the phone extra and shows them in AccountFragment. init starts
 * LoadInfoTask with lIHandler when the network check passes. The handler stores the
 * SearchInfoEntity in App, copies its fields into a Bundle flagged isclient and puts the fragment
 * into the common_fragment container. The isclose flag, set in onDestroy, keeps a late reply from
 * adding a fragment to a destroyed screen.
 */
package com.dordefen.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dordefen.app.App;
import com.dordefen.entity.SearchInfoEntity;
import com.dordefen.fragment.AccountFragment;
import com.dordefen.task.LoadInfoTask;
import com.dordefen.utils.NetworkUtils;
import com.cynetia.scalendar.R;

/**
 * 好友个人信息
 * 
 * 
 */
public class Clients_AccountActivity extends FragmentActivity implements
		View.OnClickListener {
	@Bind(R.id.close_imageview)ImageView goback;
	@Bind(R.id.header_textview)TextView headerText;
	@Bind(R.id.header_imageview)ImageView header_imageview;
		
	App app;
	/**
	 * Created while the activity object is built on the main thread, so its handleMessage runs on
	 * the UI thread.
	 */
	LoadInfoHandler lIHandler = new LoadInfoHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		// Binding has to come before init, which uses header_imageview and goback.
		ButterKnife.bind(this);

		init();
	}

	boolean isclose = false;

	public void init() {
		header_imageview.setVisibility(View.INVISIBLE);
		goback.setOnClickListener(this);
		app = (App) this.getApplication();

		String phone = getIntent().getStringExtra("phone");

		if (NetworkUtils.NetworkTips(this)) {
			LoadInfoTask loadInfoTask = new LoadInfoTask(
					Clients_AccountActivity.this, lIHandler, phone);
			loadInfoTask.execute();
		}

	}

	public class LoadInfoHandler extends Handler {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				SearchInfoEntity sie = (SearchInfoEntity) msg.obj;

				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				AccountFragment fragment = new AccountFragment();
				// The whole entity is kept on App, while the fragment receives only the listed
				// fields plus isclient set to true.
				app.setSearchInfoEntity(sie);
				Bundle bundle = new Bundle();
				bundle.putString("client_id", sie.getId());
				bundle.putString("username", sie.getClient_name());
				bundle.putString("email", sie.getEmail());
				bundle.putString("phone", sie.getPhone());
				bundle.putString("address", sie.getAddress());
				bundle.putBoolean("isclient", true);

				// 页面已关闭时不再添加Fragment
				if (!isclose) {
					fragment.setArguments(bundle);
					ft.replace(R.id.common_fragment, fragment);

					// commitAllowingStateLoss lets the replace go through even after the activity
					// state has been saved.
					ft.commitAllowingStateLoss();
				} else
					Log.i("isclose", "isclose is false");
			} else {
				Log.i("TAG", "msg is null!");
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.close_imageview:
			finish();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy, so a reply handled later skips the fragment transaction.
		isclose = true;
		super.onDestroy();
	}


}
