/*
 * Shows another user's calendar and lets the logged-in user book a time with them. init reads the
 * viewed user's id, name, address and phone from the intent. It puts the name in the header and
 * loads CalanderFragment with calstate 2 and the same values. The header add icon starts
 * NoteActivity for a one-hour booking starting now.
 */
package com.dordefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordefen.app.App;
import com.dordefen.fragment.CalanderFragment;
import com.cynetia.scalendar.R;

import java.util.Calendar;

/**
 * 客户相关的日历
 * 
 * 
 */
public class Clients_CalendarActivity extends FragmentActivity {
	@Bind(R.id.header_textview)TextView headerText;
	@Bind(R.id.header_imageview)ImageView headerImageView;
	@Bind(R.id.close_imageview)ImageView gobackImageView;
	String client_id;
	String myid, myname, username, address, phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		// bind must run before init, because init writes to headerText and headerImageView.
		ButterKnife.bind(this);
		
		init();
	}

	public void init() {
		App app = (App) this.getApplication();
		// myid and myname describe the logged-in user, while client_id and the other extras
		// describe the user whose calendar is shown.
		myid = app.getUserEntity().getId();
		myname = app.getUserEntity().getClient_name();

		Intent intent = getIntent();

		client_id = intent.getStringExtra("clientID");
		username = intent.getStringExtra("username");
		address = intent.getStringExtra("address");
		phone = intent.getStringExtra("client_phone");

		headerText.setText(username);
		headerImageView.setImageResource(R.drawable.actionbar_add_icon2);
		headerImageView.setVisibility(View.VISIBLE);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		CalanderFragment calanderFragment = new CalanderFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("calstate", 2);
		bundle.putString("client_id", client_id);
		bundle.putString("username", username);
		bundle.putString("address", address);
		bundle.putString("client_phone", phone);
		calanderFragment.setArguments(bundle);

		ft.replace(R.id.common_fragment, calanderFragment);
		ft.commit();
	}

	@OnClick(R.id.header_imageview)
	void onaddClicked(){
		Calendar starttime = Calendar.getInstance();
		Calendar endTime = (Calendar) starttime.clone();
		endTime.add(Calendar.HOUR, 1);
		Intent intent = new Intent(Clients_CalendarActivity.this,
				NoteActivity.class);
		intent.putExtra("notestate", 3); // 代表非关系用户的预约操作
		intent.putExtra("StartTime", starttime.getTimeInMillis()); // 赋值给提醒开始时间
		intent.putExtra("endTime", endTime.getTimeInMillis()); // 赋值给提醒的结束时间
		intent.putExtra("serviceAddress", address);
		// 服务的收信人的对象信息
		intent.putExtra("friendName", username);
		// The friend* keys carry the viewed user and the client* keys carry the logged-in user,
		// the same roles ClientCenterActivity uses.
		intent.putExtra("friendID", client_id);
		intent.putExtra("friendPhone", phone);

		// 传递给服务的信息的对象信息
		intent.putExtra("clientName", myname);
		intent.putExtra("clientID", myid);
		// Started without asking for a result, so unlike ClientCenterActivity's booking, no
		// success or failure toast follows here.
		startActivity(intent);
	}
	
	@OnClick(R.id.close_imageview)
	void oncloseClicked(){
		finish();
	}
	

}
