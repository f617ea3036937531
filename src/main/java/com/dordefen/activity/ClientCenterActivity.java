/*
 * Shows another user's service profile to the logged-in user, who can chat, add the user as a
 * friend, book an appointment, open that user's calendar or share the profile. init builds the
 * list adapter on an empty ClientInfoEntity and an empty service list. Two network tasks then
 * report back through the static mHandler: case 123 swaps in the loaded profile and case 1 the
 * services, and the profile's coordinates together with stored ones give the distance. Adding a
 * friend reports on AfterAddFriendHandler, which reuses mHandler's case 12340 to redraw the VIP
 * state.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordefen.adapter.ClientInfoAdapter;
import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.ClientInfoEntity;
import com.dordefen.entity.MServiceEntity;
import com.dordefen.entity.OnekeyShareEntity;
import com.dordefen.fragment.ClientsFragment;
import com.dordefen.task.AddFriendTask2;
import com.dordefen.task.GetServicelistTask;
import com.dordefen.task.RequestClientInfoTask;
import com.dordefen.task.UpdateVipStateTask;
import com.dordefen.utils.AMap_NaviRoute;
import com.dordefen.utils.DensityUtil;
import com.dordefen.utils.NetworkUtils;
import com.dordefen.utils.ShareSdk;
import com.cynetia.scalendar.R;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 客户的个人中心
 * 
 * 
 */
public class ClientCenterActivity extends Activity implements
		View.OnClickListener {
	ImageView goback;
	ImageView shareto;
	/**
	 * In onClick, btn1 to btn4 handle chat, add friend, booking and the calendar, in that order.
	 */
	TextView btn1, btn2, btn3, btn4;
	LinearLayout footerlayout;
	RecyclerView recyclerView;
	/**
	 * Lower bound in pixels for the height passed to the adapter, set in init from DensityUtil for
	 * 180.
	 */
	int minheight;

	public static final int REQUEST_CENTER = 100;

	ClientInfoAdapter adapter;

	// 好友的id
	String friend_id;
	String friend_name;
	/**
	 * client_id and client_name belong to the logged-in user and are read from App, while the
	 * friend_* fields describe the profile being viewed.
	 */
	String client_id;
	String client_name;
	/**
	 * Stays null until case 123 can compute it; case 0 passes on whatever value it holds at that
	 * moment.
	 */
	String distance;
	String address;
	String phone;
	List<MServiceEntity> mse;
	ClientInfoEntity cie;
	/**
	 * Static and reassigned in every init, so it refers to the handler of the most recently
	 * created instance; the VIP update task is also given it.
	 */
	public static MHandler mHandler;
	/**
	 * Pending VIP value, written by case 1234 or by AfterAddFriendHandler and copied into cie by
	 * case 12340.
	 */
	String vip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_percenter);

		// 我的好友就是用户所要看的好友
		Intent intent = getIntent();
		// The extra key client_id carries the viewed user's id, which is stored as friend_id; the
		// logged-in user's id comes from App in init.
		friend_id = intent.getStringExtra("client_id");
		friend_name = intent.getStringExtra("client_name");
		address = intent.getStringExtra("address");
		phone = intent.getStringExtra("phone");
		init();

	}

	private void init() {
		App app = (App) getApplication();
		client_id = app.getUserEntity().getId();
		client_name = app.getUserEntity().getClient_name();

		minheight = DensityUtil.dip2px(this, 180);
		// 获取屏幕宽度
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Height is the width divided by 1.8 and rounded up, raised to minheight if smaller; a
		// 1080 px wide screen gives 1080 / 1.8 = 600 px.
		int latyoutheight = (int) Math.ceil(wm.getDefaultDisplay().getWidth() / 1.8);
		if (latyoutheight < minheight) {
			latyoutheight = minheight;
		}

		footerlayout = (LinearLayout) findViewById(R.id.layout_footer2);
		goback = (ImageView) findViewById(R.id.close_imageview);
		shareto = (ImageView) findViewById(R.id.header_imageview);
		shareto.setImageResource(R.drawable.ic_share);
		shareto.setVisibility(View.VISIBLE);
		btn1 = (TextView) findViewById(R.id.button001);
		btn2 = (TextView) findViewById(R.id.button002);// 加为好友
		btn3 = (TextView) findViewById(R.id.button003);// 预约
		btn4 = (TextView) findViewById(R.id.button004);
		shareto.setOnClickListener(this);
		goback.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.clientRecyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

		// Empty placeholders let the adapter draw before any task returns; cases 1 and 123 later
		// hand it the loaded data.
		mse = new ArrayList<MServiceEntity>();
		cie = new ClientInfoEntity();
		adapter = new ClientInfoAdapter(this, cie, mse,
				latyoutheight);
		recyclerView.setAdapter(adapter);

		mHandler = new MHandler();
		// Without a network neither task starts, so the screen keeps the empty placeholders.
		if (NetworkUtils.NetworkTips(this)) {
			RequestClientInfoTask requestClientInfoTask = new RequestClientInfoTask(
					this, mHandler, friend_id, client_id);
			requestClientInfoTask.execute();
			GetServicelistTask getServicelistTask = new GetServicelistTask(
					this, mHandler, friend_id);
			getServicelistTask.execute();

		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		//启动对话界面
		case R.id.button001:
			// Chat opens with phone as the target id, so it needs both the phone and name extras;
			// if either is missing, only a tip toast shows.
			if (phone != null && friend_name != null)
				RongIM.getInstance().startPrivateChat(this, phone, friend_name);
			else
				Toast.makeText(this, getString(R.string.tip_requestaction), Toast.LENGTH_LONG)
						.show();
			break;

		case R.id.button002:
			if (NetworkUtils.NetworkTips(this)) {
				if (client_id != null && friend_id != null) {
					// AddFriendTask2 is given both handlers: AfterAddFriendHandler reacts to the
					// add result, and GetFriendListHandler only logs.
					AfterAddFriendHandler aAFHandler = new AfterAddFriendHandler();
					GetFriendListHandler gflhandler = new GetFriendListHandler();
					AddFriendTask2 addFriendTask2 = new AddFriendTask2(this,
							gflhandler, aAFHandler, client_id, friend_id);
					addFriendTask2.execute();
				} else {
					Toast.makeText(this,
							getString(R.string.tip_requestaction), Toast.LENGTH_LONG).show();
				}

			}
			break;
		// 预约
		case R.id.button003:
			// The booking defaults to the next hour from now, e.g. 14:30 to 15:30, and its outcome
			// returns to onActivityResult under REQUEST_CENTER.
			Calendar starttime = Calendar.getInstance();
			Calendar endTime = (Calendar) starttime.clone();
			endTime.add(Calendar.HOUR, 1);
			Intent intent = new Intent(ClientCenterActivity.this,
					NoteActivity.class);
			intent.putExtra("notestate", 6); // 表示client在预约时的操作
			intent.putExtra("StartTime", starttime.getTimeInMillis()); // 赋值给提醒开始时间
			intent.putExtra("endTime", endTime.getTimeInMillis()); // 赋值给提醒的结束时间

			intent.putExtra("clientID", client_id);
			intent.putExtra("clientName", client_name);
			intent.putExtra("friendID", friend_id);
			intent.putExtra("friendName", friend_name);
			intent.putExtra("friendPhone", phone);
			intent.putExtra("serviceAddress", address);
			startActivityForResult(intent, REQUEST_CENTER);
			break;
		case R.id.button004:
			if (friend_id != null && friend_name != null) {
				// These extra keys match what Clients_CalendarActivity.init reads: clientID,
				// username, client_phone and address.
				Intent intent3 = new Intent(this, Clients_CalendarActivity.class);
				intent3.putExtra("clientID", friend_id);
				intent3.putExtra("username", friend_name);
				intent3.putExtra("client_phone", phone);
				intent3.putExtra("address", address);
				startActivity(intent3);
			} else
				Toast.makeText(this, getString(R.string.tip_requestaction), Toast.LENGTH_LONG)
						.show();

			break;
		case R.id.close_imageview:
			finish();
			break;

		case R.id.header_imageview:// 分享
			if (NetworkUtils.NetworkTips(this)) {
				OnekeyShareEntity oksEntity = new OnekeyShareEntity();
				// The image comes from whatever cie holds now, which is the empty placeholder
				// until case 123 has arrived.
				oksEntity.setImage(cie.getTouxiang());
				oksEntity.setTitle(friend_name + ":" + "我在用云时间APP");
				oksEntity.setText("#云时间#" + friend_name + "的个人服务主页");
				oksEntity.setUrl(Constant.url
						+ "/androidpersonal.php?personalid=" + friend_id);
				ShareSdk.showShare(this, oksEntity, 0);
			}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == REQUEST_CENTER) {
			// The result key is Notestate with a capital N; if it is absent, the default false
			// shows the failure toast.
			Boolean isSuccess = data.getBooleanExtra("Notestate", false);
			if (isSuccess) {
				Toast.makeText(this, "预约成功", Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(this, "对不起，保存失败", Toast.LENGTH_LONG).show();

		}
	}

	public final class MHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case -2:
				Toast.makeText(ClientCenterActivity.this,
						getString(R.string.tip_parsedata), Toast.LENGTH_LONG).show();

				break;
			case -1:
				Toast.makeText(ClientCenterActivity.this,
						getString(R.string.tip_requestdata), Toast.LENGTH_LONG).show();

				break;

			case 0: // 打开服务详情
				// Case 0 expects the service id as a String, opens its detail screen with the
				// current distance and closes this screen.
				if (msg.obj != null) {

					String id = (String) msg.obj;
					Intent intent = new Intent(ClientCenterActivity.this,
							AndroidDetailActivity.class);
					intent.putExtra("service_id", id);
					intent.putExtra("distance", distance);
					startActivity(intent);
					finish();
				}

				break;

			case 1: // 更新服务信息
				if (msg.obj != null) {
					// clear() empties the list the adapter was built with, and then mse is pointed
					// at the new list from the message.
					mse.clear(); // 清空数据
					mse = (List<MServiceEntity>) msg.obj;
					adapter.updateData2(mse, 2);

				}

				break;

			case 123: // 载入基本信息
				if (msg.obj != null) {
					cie = (ClientInfoEntity) msg.obj;
					// The server's address replaces the one passed in the intent, so later
					// bookings and calendar opens use it.
					address = cie.getAddress();
					SharedPreferences preferences = getSharedPreferences(
							"LocationPreferences", MODE_PRIVATE);
					String Lat = preferences.getString("Latitude", null);
					String Lon = preferences.getString("Longitude", null);
					// Distance is computed only when a location is stored and both profile
					// coordinates are present, not the text "null" and not empty; otherwise
					// distance keeps its previous value, which is null on first load.
					if (Lat != null && Lon != null) {
						String Lat2 = cie.getLatitude();
						String Lon2 = cie.getLongitude();
						if (Lat2 != null && (!Lat2.equals("null"))
								& (!Lat2.equals(""))) {
							if (Lon2 != null && (!Lon2.equals("null"))
									& (!Lon2.equals(""))) {
								// All four strings must be decimal numbers, or Double.parseDouble
								// throws NumberFormatException inside handleMessage.
								Double Latitude = Double.parseDouble(Lat);
								Double Longitude = Double.parseDouble(Lon);
								Double Latitude2 = Double.parseDouble(Lat2);
								Double Longitude2 = Double.parseDouble(Lon2);

								distance = AMap_NaviRoute.getDistance(
										Latitude, Longitude, Latitude2,
										Longitude2);

							}

						}

					}

					adapter.updateData1(cie, distance, 1);

				}
				break;

			case 1234: // 登陆者，添加好友，更新vip状态
				if (msg.obj != null) {
					// The new VIP value is stored first and then sent through UpdateVipStateTask,
					// which is given mHandler.
					vip = (String) msg.obj;
					if (NetworkUtils.NetworkTips(ClientCenterActivity.this)) {
						UpdateVipStateTask updateVipState = new UpdateVipStateTask(
								ClientCenterActivity.this, mHandler, client_id,
								friend_id, vip);
						updateVipState.execute();
					}
				}

				break;

			case 12340: // 更新VIP状态
				// Case 12340 reads the field vip, not msg.obj, so whoever posts it must set vip
				// first, as AfterAddFriendHandler does.
				cie.setVip(vip);
				adapter.updateData1(cie, distance, 1);

				break;

			}
		}
	}

	// 添加好友之后，登陆者的好友数据库更新

	public class AfterAddFriendHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Sends what = 1 to ClientsFragment's static handler so the friend list there is
				// refreshed.
				Message message = ClientsFragment.gFLHandler.obtainMessage();
				message.what = 1;
				ClientsFragment.gFLHandler.sendMessage(message);
				Toast.makeText(ClientCenterActivity.this, "添加好友成功", Toast.LENGTH_SHORT).show();
				// On success, VIP state "3" is applied through mHandler case 12340, so the adapter
				// redraws with it.
				vip = "3";
				mHandler.sendEmptyMessage(12340);

				break;
			case 2:
				Toast.makeText(ClientCenterActivity.this, "添加好友失败，请返回重试！", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(ClientCenterActivity.this, "对方已经是你的好友，请勿重复添加！",
						Toast.LENGTH_SHORT).show();
				break;
			default:
			}
		}
	}

	// 客户的好友更新后，调用

	public class GetFriendListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Only logs whether the message carried an object; nothing is updated.
			if (msg.obj != null) {

				Log.i("FriendList", "msg.obj is add!");

			} else {
				Log.i("FriendList", "msg.obj is null!");
			}
		}
	}

}
