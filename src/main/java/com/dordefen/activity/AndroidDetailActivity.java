/*
 * Shows one service's details, loaded by its id, and gives the current user actions on it: share,
 * like, comment, chat, add the provider as a friend, book a slot, or open the provider's calendar.
 * onCreate reads the service id and distance from the launching intent, and initview starts a
 * RequestAllDetailTask. That task reports back through AllHandler, which stores the
 * AllDetailEntity in ade and calls getData to fill the header and the adapter list. Like and
 * comment results also arrive at AllHandler, and a success re-requests the details so the list
 * refreshes. The footer actions read their provider fields from ade.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dordefen.adapter.AndroidDetailAdapter;
import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.AllDetailEntity;
import com.dordefen.entity.DetailEntity;
import com.dordefen.entity.OnekeyShareEntity;
import com.dordefen.fragment.ClientsFragment;
import com.dordefen.task.AddFriendTask2;
import com.dordefen.task.PostFingerTask;
import com.dordefen.task.PostLiuyanTask;
import com.dordefen.task.RequestAllDetailTask;
import com.dordefen.utils.GlideRoundBitmap;
import com.dordefen.utils.InputFilterUtils;
import com.dordefen.utils.NetworkUtils;
import com.dordefen.utils.ShareSdk;
import com.cynetia.scalendar.R;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AndroidDetailActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Request code for the booking screen; onActivityResult only reacts to results carrying this
	 * code.
	 */
	public static final int REQUEST_DETAIL = 100;
	ImageView goback;
	ImageView shareto;

	App app;
	
	LinearLayout btn1, btn2, btn3, btn4, btn5, btn6;

	ImageView userface_iv;
	TextView username_tv, usercert_tv, servicecate_tv, serviceclass_tv,
			serviceprice_tv, serviceaddress_tv, distance_tv;
	/**
	 * Shown as-is in distance_tv; onCreate turns a missing extra into "" so setText never receives
	 * null.
	 */
	String distance;

	LinearLayout floatLayout;
	View dividerView;
	LinearLayout footLayout;

	RecyclerView recyclerView;
	AndroidDetailAdapter adapter;
	List<DetailEntity> des;

	/**
	 * Created in a field initializer while the activity is built on the main thread, so the
	 * no-argument Handler binds to the main looper and its callbacks may touch views.
	 */
	AllHandler aHandler = new AllHandler();

	String service_id;
	/**
	 * Starts as an empty entity from initview and is replaced by the task result in AllHandler.
	 * Until then, the footer checks below see null fields and show the request tip.
	 */
	AllDetailEntity ade;

	String client_id, client_name;
	/**
	 * Draft comment kept between dialog openings. It is set on every confirm and cleared only once
	 * a post is started, so rejected text reappears the next time the dialog opens.
	 */
	String commentString = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_androiddetails);

		Intent intent = getIntent();
		service_id = intent.getStringExtra("service_id");
		distance = intent.getStringExtra("distance");
		distance = (distance == null) ? "" : distance;

		initview();
	}

	private void initview() {

		
		app = (App) getApplication();
		// The logged-in user's id and name; they are sent as the acting user with likes, comments,
		// friend requests and bookings.
		client_id = app.getUserEntity().getId();
		client_name = app.getUserEntity().getClient_name();
		
		goback = (ImageView) findViewById(R.id.close_imageview);
		shareto = (ImageView) findViewById(R.id.header_imageview);
		shareto.setImageResource(R.drawable.ic_share);
		shareto.setVisibility(View.VISIBLE);

		userface_iv = (ImageView) findViewById(R.id.androiddetail_tabhost_iv);
		username_tv = (TextView) findViewById(R.id.androiddetail_tabhost_tv1);
		usercert_tv = (TextView) findViewById(R.id.androiddetail_tabhost_tv2);
		servicecate_tv = (TextView) findViewById(R.id.androiddetail_tabhost_tv3);
		serviceclass_tv = (TextView) findViewById(R.id.androiddetail_tabhost_tv4);
		serviceprice_tv = (TextView) findViewById(R.id.androiddetail_tabhost_tv5);
		serviceaddress_tv = (TextView) findViewById(R.id.androiddetail_tabhost_tv7);
		distance_tv = (TextView) findViewById(R.id.androiddetail_tabhost_tv6);
		distance_tv.setText(distance);
		
		dividerView = findViewById(R.id.android_divider);
		floatLayout = (LinearLayout) findViewById(R.id.androiddetail_floatheader);
		footLayout = (LinearLayout) findViewById(R.id.tab_footer);
		
		// The footer stays hidden until getData runs, so its actions cannot be used before ade
		// holds loaded data.
		footLayout.setVisibility(View.GONE);

		btn1 = (LinearLayout) findViewById(R.id.footer_btn1);
		btn2 = (LinearLayout) findViewById(R.id.footer_btn2);
		btn3 = (LinearLayout) findViewById(R.id.footer_btn3);
		btn4 = (LinearLayout) findViewById(R.id.footer_btn4);
		btn5 = (LinearLayout) findViewById(R.id.footer_btn5);
		btn6 = (LinearLayout) findViewById(R.id.footer_btn6);

		floatLayout.setOnClickListener(this);
		shareto.setOnClickListener(this);
		goback.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		ade = new AllDetailEntity();

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.androiddetail_recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		des = new ArrayList<DetailEntity>();
		adapter = new AndroidDetailAdapter(this, des);
		recyclerView.setAdapter(adapter);

		// The details request is only started when NetworkTips returns true; otherwise the screen
		// keeps its empty header and list.
		if (NetworkUtils.NetworkTips(this)) {
			new RequestAllDetailTask(this, aHandler, service_id).execute();
		}
	}

	/**
	 * Rebuilds des from scratch, so repeated calls after a like or comment do not duplicate rows.
	 * Row types are 0 for name and content, 1 for each image, 2 for the likers, 3 as a marker row,
	 * 4 for each comment and 5 as a closing row. For example, with img1 and img3 set and 25
	 * comments, the list has 1+2+1+1+20+1 = 26 rows.
	 */
	private void getData(AllDetailEntity ade) {
		footLayout.setVisibility(View.VISIBLE);
		
		
		usercert_tv.setText("身份已认证");
		username_tv.setText(ade.getClient_name());
		servicecate_tv.setText(ade.getService_type());
		serviceclass_tv.setText("信用:" + ade.getPinfen() + "钻  ");
		serviceprice_tv.setText(ade.getService_price() + "元/"
				+ ade.getService_unit());
		serviceaddress_tv.setText("地址:" + ade.getAddress());

		floatLayout.setVisibility(View.VISIBLE);
		dividerView.setVisibility(View.VISIBLE);
		
		String imgurl = ade.gettouxiang();
		Glide.with(this).load(imgurl)
				.transform(new GlideRoundBitmap(this)).into(userface_iv);
		
		des.clear();

		DetailEntity det = new DetailEntity();
		det.setServicename(ade.getService_name());
		det.setServicecontent(ade.getService_content());
		det.setType(0);
		des.add(det);

		String img = null;
		// Walks the nine image slots in order. The switch assigns img on every index from 0 to 8,
		// so a slot never reuses the previous slot's value.
		for (int i = 0; i < 9; i++) {
			switch (i) {
			case 0:
				img = ade.getImg1();
				break;
			case 1:
				img = ade.getImg2();
				break;
			case 2:
				img = ade.getImg3();
				break;
			case 3:
				img = ade.getImg4();
				break;
			case 4:
				img = ade.getImg5();
				break;
			case 5:
				img = ade.getImg6();
				break;
			case 6:
				img = ade.getImg7();
				break;
			case 7:
				img = ade.getImg8();
				break;
			case 8:
				img = ade.getImg9();
				break;

			default:
				break;
			}
			// The literal text "null" is treated the same as a missing or empty image, so no row
			// is added for it.
			if (img != null && !img.equals("null") && !img.equals("")) {
				DetailEntity det1 = new DetailEntity();
				det1.setServiceimage(img);
				det1.setType(1);
				des.add(det1);
			}
		}
		

		DetailEntity dett = new DetailEntity();
		dett.setfingers(ade.getFingerlist());
		dett.setType(2);
		des.add(dett);

		DetailEntity det2 = new DetailEntity();
		det2.setType(3);
		des.add(det2);

		int len;

		len = ade.getLiuyanlist().size();
		// Shows at most the first 20 comments, whatever the list size.
		for (int i = 0; i < len && i < 20; i++) {

			AllDetailEntity.Liuyanlist lys = ade.getLiuyanlist().get(i);
			DetailEntity det3 = new DetailEntity();
			det3.setUsername(lys.getLiuyanren());
			det3.setUserface( lys.getPingluntouxiang());
			det3.setCommenttime(lys.getAddtime());
			det3.setComments(lys.getContent());

			det3.setType(4);
			des.add(det3);
		}

		DetailEntity det4 = new DetailEntity();
		det4.setType(5);
		des.add(det4);

		// Hands the rebuilt list to the adapter. The list is the same object the adapter was built
		// with.
		adapter.updateData(des);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_imageview:
			this.finish();
			break;
		case R.id.header_imageview:

			if (!NetworkUtils.NetworkTips(this)) {

				break;
			} else {
				// Sharing needs only the service id. Null name fields fall back to fixed title and
				// text, and the link points at the service's page under Constant.url.
				if (service_id != null) {

					OnekeyShareEntity oksEntity = new OnekeyShareEntity();
					oksEntity
							.setTitle(ade.getClient_name() == null ? "#云时间#"
									: (ade.getClient_name() + ":我在云时间发布了一个服务,等你约噢！"));
					oksEntity.setText(ade.getService_name() == null ? "我在云时间分享了一个服务,等你约噢！"
							: ade.getService_name());
					oksEntity.setUrl(Constant.url
							+ "/androiddetails.php?id=" + service_id);

					String imagepath = ade.getImg1();
					if (imagepath != null && !imagepath.equals("null")
							&& !imagepath.equals("")) {
						// Relative image paths are joined to the server base. For example,
						// "upload/a.jpg" becomes Constant.url + "/upload/a.jpg". A path that
						// already starts with the base is used unchanged.
						if (imagepath.startsWith(Constant.url)) {
							oksEntity.setImage(imagepath);
						} else {
							oksEntity.setImage(Constant.url + "/"
									+ imagepath);
						}
					}
					ShareSdk.showShare(AndroidDetailActivity.this, oksEntity,0);
				} else {
					Toast.makeText(
							this,
							getString(R.string.tip_requestaction),
							Toast.LENGTH_LONG).show();
				}
				break;
			}

		case R.id.androiddetail_floatheader:

			// Opens the provider's page only when id, name, address and phone have all loaded.
			// Otherwise the tap does nothing. On success this activity finishes, so Back does not
			// return here.
			if (ade.getClient_id() == null || ade.getClient_name() == null
					|| ade.getAddress() == null || ade.getPhone() == null) {
				
			} else {
				Intent intent2 = new Intent(this, ClientCenterActivity.class);
				intent2.putExtra("client_id", ade.getClient_id());
				intent2.putExtra("client_name", ade.getClient_name());
				intent2.putExtra("phone", ade.getPhone());
				startActivity(intent2);
				finish();
			}

			break;
		case R.id.footer_btn1:
			if (!NetworkUtils.NetworkTips(this)) {
				break;
			} else {
				// The outcome comes back to AllHandler as message 102.
				new PostFingerTask(this, aHandler, client_id, service_id)
				.execute();
			}
			
			break;
		case R.id.footer_btn2:
			if (!NetworkUtils.NetworkTips(this)) {

				break;
			} else {
				AlertDialog.Builder builder = null;
				builder = new AlertDialog.Builder(
						AndroidDetailActivity.this);
				final EditText input = new EditText(
						AndroidDetailActivity.this);
				// Builds a fresh input field each time. The positive button validates the text,
				// and a valid comment is posted with the result arriving as message 103.
				input.setHeight(50);
				input.setHint("请输入评论内容，字数限制120字以内...");
				if (commentString != null) {
					input.setText(commentString);
				}

				builder.setView(input);
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String comments = input.getText().toString();
								commentString = comments;
								// First check: reject empty text or more than 120 characters. A
								// 130-character comment shows the toast and stays as the draft.
								if (comments.isEmpty()
										|| comments.length() > 120) {
									Toast.makeText(
											AndroidDetailActivity.this,
											"评论内容为空或者内容超出120字！",
											Toast.LENGTH_LONG).show();
								} else {
									// The text is filtered with mode 3 and then checked by
									// sqlValidate. Filtering can leave an empty string, which is
									// rejected as well.
									comments = InputFilterUtils
											.StringFilter(
													comments,
													3);
									if (InputFilterUtils
											.sqlValidate(comments) == false
											|| comments.isEmpty()) {
										Toast.makeText(
												AndroidDetailActivity.this,
												"评论内容中存在非法字符，请重新输入！",
												Toast.LENGTH_LONG)
												.show();
									} else {
										// The network is checked again because the dialog may stay
										// open after the first check. The draft is cleared only
										// when the task is started.
										if (NetworkUtils
												.NetworkTips(AndroidDetailActivity.this)) {
											new PostLiuyanTask(
													AndroidDetailActivity.this,
													aHandler,
													client_id,
													service_id,
													comments)
													.execute();
											commentString = null;
										}
									}
								}
							}
						});
				builder.show();
			}
			break;
		case R.id.footer_btn3:
			if (!NetworkUtils.NetworkTips(this)) {
			} else {
				// Private chat is addressed by the provider's phone and shows the provider's name
				// as the title.
				if (ade == null || ade.getPhone() == null) {
					Toast.makeText(this,
							getString(R.string.tip_requestaction),
							Toast.LENGTH_LONG).show();
				} else {
					RongIM.getInstance().startPrivateChat(this,
							ade.getPhone(),
							ade.getClient_name());
				}
				break;
			}
			break;

		case R.id.footer_btn4:
			if (!NetworkUtils.NetworkTips(this)) {
				break;
			} else {
				if (ade == null || ade.getClient_id() == null) {
					Toast.makeText(this,
							getString(R.string.tip_requestaction),
							Toast.LENGTH_LONG).show();
				} else {

					String friend_id = ade.getClient_id();
					final AfterAddFriendHandler aAFHandler = new AfterAddFriendHandler();
					GetFriendListHandler gflhandler = new GetFriendListHandler();
					// The friend request reports its outcome to aAFHandler. gflhandler only logs
					// whether it received an object.
					new AddFriendTask2(this, gflhandler, aAFHandler,client_id,
							friend_id).execute();
				}
			}
			break;
		case R.id.footer_btn5:
			if (!NetworkUtils.NetworkTips(this)) {
				break;
			} else {
				// Booking needs every provider and service field that is passed on below. If any
				// is null, the request tip is shown instead.
				if (ade == null || ade.getClient_id() == null
						|| ade.getClient_name() == null
						|| ade.getService_name() == null
						|| ade.getService_price() == null
						|| ade.getService_unit() == null
						|| ade.getAddress() == null || ade.getPhone() == null) {
					Toast.makeText(this,
							getString(R.string.tip_requestaction),
							Toast.LENGTH_LONG).show();
				} else {
					// 打开预约页面，默认时长一小时
					Calendar starttime = Calendar.getInstance();
					// The default slot starts now and lasts one hour. For example, 14:20 gives an
					// end of 15:20 in the same Calendar time zone, and the clone keeps the start
					// unchanged.
					Calendar endTime = (Calendar) starttime.clone();
					endTime.add(Calendar.HOUR, 1);
					
					Intent intent = new Intent();

					intent.setClass(AndroidDetailActivity.this, NoteActivity.class);
					// Fixed mode value passed to NoteActivity for this booking flow. The result
					// comes back in onActivityResult under REQUEST_DETAIL.
					intent.putExtra("notestate", 5);
					intent.putExtra("StartTime", starttime.getTimeInMillis());
					intent.putExtra("endTime", endTime.getTimeInMillis());
					intent.putExtra("clientID", client_id);
					intent.putExtra("clientName", client_name);
					intent.putExtra("serviceID", service_id);
					intent.putExtra("friendID", ade.getClient_id());
					intent.putExtra("friendName", ade.getClient_name());
					intent.putExtra("serviceName", ade.getService_name());
					intent.putExtra("servicePrice", ade.getService_price());
					intent.putExtra("serviceUnit", ade.getService_unit());
					intent.putExtra("serviceAddress", ade.getAddress());
					intent.putExtra("friendPhone", ade.getPhone());

					startActivityForResult(intent, REQUEST_DETAIL);
				}
				break;
			}

		case R.id.footer_btn6:
			if (!NetworkUtils.NetworkTips(this)) {
				break;
			} else {

				// Opening the calendar needs the service id plus the provider id, name and phone.
				if (service_id == null || ade == null
						|| ade.getClient_id() == null
						|| ade.getClient_name() == null
						|| ade.getPhone() == null) {
					Toast.makeText(this,
							getString(R.string.tip_requestaction),
							Toast.LENGTH_LONG).show();
				} else {

					Intent intent = new Intent(this,
							Service_CalendarActivity.class);
					intent.putExtra("serviceID", service_id);
					intent.putExtra("clientID", ade.getClient_id());
					intent.putExtra("username", ade.getClient_name());
					intent.putExtra("serviceName", ade.getService_name());
					intent.putExtra("servicePrice", ade.getService_price());
					intent.putExtra("clientPhone", ade.getPhone());
					intent.putExtra("address", ade.getAddress());
					startActivity(intent);
				}
			}
			break;
		
		default:
			break;

		}

	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from other request codes or a cancelled result are ignored. A missing
		// "Notestate" extra counts as failure.
		if (resultCode == RESULT_OK && requestCode == REQUEST_DETAIL) {
			Boolean isSuccess = data.getBooleanExtra("Notestate", false);
			if (isSuccess) {
				Toast.makeText(this, "预约成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "对不起，保存失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Handles the outcome codes of the add-friend request: 1 added, 2 failed, 3 already a friend.
	 * Other codes are ignored.
	 */
	public class AfterAddFriendHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				// After a successful add, sends message 1 to the static gFLHandler in
				// ClientsFragment.
				Message message = ClientsFragment.gFLHandler.obtainMessage();
				message.what = 1;
				ClientsFragment.gFLHandler.sendMessage(message);
				Toast.makeText(AndroidDetailActivity.this, "添加好友成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(AndroidDetailActivity.this,
						"添加好友失败，请返回重试！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(AndroidDetailActivity.this,
						"对方已经是你的好友，请勿重复添加！", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}

		}
	}

	public class GetFriendListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				Log.i("FriendList", "msg.obj is add!");
			} else {
				Log.i("FriendList", "msg.obj is null!");
			}

		}
	}

	/**
	 * Routes all task results back to this screen: 101 brings the loaded details, -1 and -2 are
	 * request and parse errors, 102 is the like result and 103 is the comment result.
	 */
	public class AllHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 101:
				// A null object leaves ade and the screen as they were.
				if (msg.obj != null) {
					
					ade = (AllDetailEntity) msg.obj;
					getData(ade);

				}
				break;
			case -1:
				Toast.makeText(AndroidDetailActivity.this,
						getString(R.string.tip_requestdata), Toast.LENGTH_LONG)
						.show();

				break;
			case -2:
				Toast.makeText(AndroidDetailActivity.this,
						getString(R.string.tip_parsedata), Toast.LENGTH_LONG)
						.show();

				break;
			case 102:
				String fin = (String) msg.obj;
				// "0" means the user has already liked this service, "1" means success and
				// triggers a reload so the like row updates, and any other value is a failure.
				if (fin.equals("0")) {
					Toast.makeText(AndroidDetailActivity.this, "您已点赞过该服务，请勿重复操作！",
							Toast.LENGTH_LONG).show();
				} else if (fin.equals("1")) {

					Toast.makeText(AndroidDetailActivity.this, "点赞成功！",
							Toast.LENGTH_LONG).show();
					new RequestAllDetailTask(AndroidDetailActivity.this,
							aHandler, service_id).execute();
				} else {
					Toast.makeText(AndroidDetailActivity.this,
							"点赞失败,请返回重试！", Toast.LENGTH_LONG).show();
				}

				break;

			case 103:

				String temp = (String) msg.obj;
				// Only "1" counts as success. It reloads the details so the new comment appears
				// through getData.
				if (temp.equals("1")) {

					new RequestAllDetailTask(AndroidDetailActivity.this,
							aHandler, service_id).execute();

					Toast.makeText(AndroidDetailActivity.this, "评论成功！",
							Toast.LENGTH_LONG).show();

				} else {
					Toast.makeText(AndroidDetailActivity.this,
							"评论失败,请返回重试！", Toast.LENGTH_LONG).show();

				}

				break;

			default:
				break;
			}

		}
	}
}
