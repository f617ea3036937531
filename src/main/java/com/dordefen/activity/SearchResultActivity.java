/*
 * Shows another user's profile, which arrives as Intent extras, and lets the signed-in user add
 * that person as a friend. onCreate reads the current user and the shared friend-list handler from
 * the App object, fills the views, and wires up the add and close images. A tap on add starts
 * AddFriendTask with both ids. The task reports back through AfterAddFriendHandler, which on
 * success starts RequestFriendListTask with the same shared handler and then closes the page.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordefen.app.App;
import com.dordefen.entity.UserEntity;
import com.dordefen.fragment.ClientsFragment;
import com.dordefen.sortlistview.CharacterParser;
import com.dordefen.task.AddFriendTask;
import com.dordefen.task.RequestFriendListTask;
import com.cynetia.scalendar.R;

// 搜索结果显示页面
public class SearchResultActivity extends Activity {
	TextView tv_account_username;
	TextView server_tv;
	TextView email_tv;
	TextView name_tv;
	TextView gender_tv;
	TextView address_tv;
	TextView birthday_tv;
	TextView phone_tv;
	TextView QQ_tv;
	ImageView add_friend_img;
	ImageView close_img;
	ImageView touxiang;
	CharacterParser characterParser;
	UserEntity ue;
	App app;
	ClientsFragment.GetFriendListHandler gflhandler;
	/**
	 * Id of the user being viewed, taken from the "id" extra; it and myId must both be non-null
	 * before a request is sent.
	 */
	String id = null;
	String myId = null;

	/**
	 * Built together with the activity on the main thread, so its messages are handled on the UI
	 * thread where the toasts and finish() run.
	 */
	AfterAddFriendHandler aAFHandler = new AfterAddFriendHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_select_layout);
		Intent intent = getIntent();
		app = (App) getApplication();
		// The same handler goes to both AddFriendTask and RequestFriendListTask, so the friend
		// list kept outside this page can be updated from here.
		gflhandler = app.getGetFriendListHandler();
		ue = app.getUserEntity();
		// The App must already hold a user entity; its id is the sending side of every friend
		// request made from this page.
		myId = ue.getId();

		touxiang = (ImageView) findViewById(R.id.id_img_account_face);
		tv_account_username = (TextView) findViewById(R.id.id_client_select_username_tv);
		email_tv = (TextView) findViewById(R.id.id_client_select_email_tv);
		server_tv = (TextView) findViewById(R.id.id_client_select_server_tv);
		name_tv = (TextView) findViewById(R.id.id_client_select_name_tv);
		gender_tv = (TextView) findViewById(R.id.id_client_select_gender_tv);
		phone_tv = (TextView) findViewById(R.id.id_client_select_phone_tv);
		address_tv = (TextView) findViewById(R.id.id_client_select_address_tv);
		birthday_tv = (TextView) findViewById(R.id.id_client_select_birthday_tv);
		QQ_tv = (TextView) findViewById(R.id.id_client_select_qq_tv);

		close_img = (ImageView) findViewById(R.id.close_imageview);
		add_friend_img = (ImageView) findViewById(R.id.header_imageview);

		String phone = intent.getStringExtra("phone");
		String client_name = intent.getStringExtra("client_name");
		String email = intent.getStringExtra("email");
		String server = intent.getStringExtra("server");
		String gender = intent.getStringExtra("gender");
		String address = intent.getStringExtra("address");
		String birthday = intent.getStringExtra("birthday");
		String realname = intent.getStringExtra("realname");
		// If this extra is missing the bitmap is null and the avatar view is left without an
		// image.
		Bitmap bitmap = (Bitmap) intent.getParcelableExtra("touxiang");
		String qq = intent.getStringExtra("qq");
		id = intent.getStringExtra("id");

		add_friend_img.setImageResource(R.drawable.add);
		add_friend_img.setVisibility(View.VISIBLE);

		close_img.setVisibility(View.VISIBLE);
		touxiang.setImageBitmap(bitmap);
		// Every string extra must be present, since equals is called on it; the literal text
		// "null" is shown as an empty field, and any other value is shown as it is.
		email_tv.setText(email.equals("null") ? "" : email);
		server_tv.setText(server.equals("null") ? "" : server);
		name_tv.setText(realname.equals("null") ? "" : realname);
		gender_tv.setText(gender.equals("null") ? "" : gender);
		phone_tv.setText(phone.equals("null") ? "" : phone);
		address_tv.setText(address.equals("null") ? "" : address);
		birthday_tv.setText(birthday.equals("null") ? "" : birthday);
		QQ_tv.setText(qq.equals("null") ? "" : qq);
		tv_account_username.setText(client_name.equals("null") ? ""
				: client_name);
		add_friend_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// If either id is missing, no task is started and only a log line records it.
				if (myId != null && id != null) {
					AddFriendTask aFTask = new AddFriendTask(
							SearchResultActivity.this, gflhandler, aAFHandler,
							myId, id);
					aFTask.execute();
				} else {
					Log.i("Id", "id is Error");
				}
			}
		});

		close_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchResultActivity.this.finish();
			}
		});
	}

	/**
	 * Reads msg.what from the add-friend task: 1 means success, 2 failure, 3 already a friend; any
	 * other code is ignored.
	 */
	public class AfterAddFriendHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(SearchResultActivity.this, "添加好友成功",
						Toast.LENGTH_SHORT).show();
				characterParser = CharacterParser.getInstance();

				// Refreshes the friend list through the shared handler before the page closes, so
				// the new friend shows up there.
				RequestFriendListTask rfTask = new RequestFriendListTask(
						SearchResultActivity.this, gflhandler, ue,
						characterParser, app);
				rfTask.execute();

				// Only success closes the page; after codes 2 and 3 it stays open so the user can
				// go back or try again.
				SearchResultActivity.this.finish();
				break;
			case 2:
				Toast.makeText(SearchResultActivity.this, "添加好友失败，请返回重试！",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(SearchResultActivity.this, "对方已经是你的好友，请勿重复添加！",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

	}
}
