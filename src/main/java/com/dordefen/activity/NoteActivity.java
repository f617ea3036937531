/*
 * Shows one appointment so it can be created, edited, accepted, rejected, paid for or shared.
 * onCreate binds the views, init reads the signed-in user from App and creates the two handlers,
 * and initData turns the launch extras into fields, view text and the visible action buttons,
 * using notestate to decide whether the record is new. The header icon validates the form and
 * sends ae to a post or update task, passing that task a handler held by App. The state buttons
 * start status, info and transaction tasks that report to MHandler, NHandler finishes a save by
 * arming a reminder, and picker screens report back through onActivityResult.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordefen.DateTimePicker.DateTimePickerDialog;
import com.dordefen.app.App;
import com.dordefen.entity.AppointmentEntity;
import com.dordefen.entity.OnekeyShareEntity;
import com.dordefen.entity.ServerEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.fragment.CalanderFragment;
import com.dordefen.task.PostMySchedulerTask;
import com.dordefen.task.RequestAppointmentInfoTask;
import com.dordefen.task.TransactionConfirmTask;
import com.dordefen.task.UpdateAppointmentStatusTask;
import com.dordefen.task.UpdateMySchedulerTask;
import com.dordefen.utils.AlarmUtils;
import com.dordefen.utils.InputFilterUtils;
import com.dordefen.utils.NetworkUtils;
import com.dordefen.utils.ShareSdk;
import com.cynetia.scalendar.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 新的预约视图
 */
public class NoteActivity extends Activity implements View.OnClickListener {
	/*************************************** 成员变量 *********************************************/
	/** 成员变量 **/

	private String token;

	/**
	 * Signed-in user from App; its id, name, phone and address seed the mclient* fields, which
	 * stand for the current user in the ownership checks below.
	 */
	UserEntity userEntity;

	/**
	 * Static and replaced on every onCreate, so it refers to the newest NoteActivity; the status,
	 * info and transaction tasks get it as their handler.
	 */
	public static MHandler mHandler;

	/**
	 * Handlers held by App; onheadClicked gives them to the post and update tasks instead of
	 * mHandler.
	 */
	CalanderFragment.PostMySchedulerHandler phandler;
	CalanderFragment.UpdateMySchedulerHandler uhandler;

	App app;

	/**
	 * Static and rebuilt on every onCreate; NHandler acts on msg.what 0 (save done) and -1
	 * (request failed).
	 */
	public static NHandler nHandler;

	@Bind(R.id.header_textview)
	TextView headertext;

	@Bind(R.id.close_imageview)
	ImageView gobackImageView;

	// 预约内容
	@Bind(R.id.note_edittext)
	EditText note_editText;
	// 分享
	@Bind(R.id.note_share_btn)
	Button share_btn;

	@Bind(R.id.select_addressName)
	EditText addressName_et;
	// 地址选择按钮
	@Bind(R.id.select_address)
	ImageView select_address_icon;

	/** 预约开始时间 **/
	@Bind(R.id.start_date)
	TextView startdate;
	/** 预约结束时间 **/
	@Bind(R.id.end_date)
	TextView enddate;
	/** 预约创建时间 **/
	@Bind(R.id.create_date)
	TextView createdate;

	LinearLayout createlayout;

	// 发起人
	RelativeLayout mclient_layout;
	@Bind(R.id.mclient_name)
	TextView mclientName_tv;

	CheckBox noteCheckBox;

	// 被预约人
	@Bind(R.id.select_clientName)
	TextView fclientName_tv;

	@Bind(R.id.select_client_imageview)
	ImageView select_client_icon;

	// 被预约人选择栏
	LinearLayout select_client;
	// 提供的项目
	RelativeLayout select_service;
	// 所需费用
	@Bind(R.id.sum_price)
	TextView service_price;

	@Bind(R.id.select_serviceName)
	TextView serviceName_tv;

	@Bind(R.id.note_state_tv1)
	TextView state1;

	@Bind(R.id.note_state_tv2)
	TextView state2;

	// 确认预约
	@Bind(R.id.note_state_btn01)
	Button state_btn1;
	// 拒绝预约
	@Bind(R.id.note_state_btn02)
	Button state_btn2;
	// 立即支付
	@Bind(R.id.note_state_btn03)
	Button state_btn3;
	// 确认收货
	@Bind(R.id.note_state_btn04)
	Button state_btn4;

	@Bind(R.id.header_imageview)
	ImageView headiv;

	
	
	/**
	 * False only for notestate 2, 4 and 8 as set in initData; every other state, including a
	 * launch without notestate, is treated as a new appointment.
	 */
	private Boolean isNew = true;

	/** 页面状态定义 **/
	/**
	 * NOTESTATE1:自由状态(消费者或者伙伴自己选择服务者和发起者) NOTESTATE2：消费者已定项目和发起者
	 * NOTESTATE3：服务者已定发起者（项目服务者自己提供）未问询状态 NOTESTATE4：服务者已定发起者（项目服务者自己提供）已付款未确认状态
	 * NOTESTATE5：服务者已定发起者（项目服务者自己提供）已付款已确认状态 NOTESTATE6： 服务者已定项目未定发起者
	 * NOTESTATE7：不能修改状态（适合预约者为负责人 发起者为被预约者的的预约） NOTESTATE8: 被预约者定项目和发起者
	 */

	public static final int NOTESTATE1 = 1;
	public static final int NOTESTATE2 = 2;
	public static final int NOTESTATE3 = 3;
	public static final int NOTESTATE4 = 4;

	public static final int NOTESTATE5 = 5;
	public static final int NOTESTATE6 = 6;
	public static final int NOTESTATE7 = 7;
	public static final int NOTESTATE8= 8;

	/** 当前预约的状态**/
	private int notestate = -1;
	
	/** 判断是是否已付款 **/
	public static final String PAID_OR_NOT1 = "0";
	public static final String PAID_OR_NOT2 = "1";
	/**
	 * Replaced by the paid_or_not extra in initData, which can leave it null for an existing
	 * record; the picker and save checks treat null like paid, i.e. locked.
	 */
	String paid_or_not = PAID_OR_NOT1;
	
	/** 判断是否是私有预约或者公共预约 **/
	public static final String PRIVATE_OR_NOT1 = "1";
	public static final String PRIVATE_OR_NOT2 = "2";
	/**
	 * PRIVATE_OR_NOT1 goes with a checked noteCheckBox and PRIVATE_OR_NOT2 with an unchecked one,
	 * both when loading and when saving.
	 */
	String private_state;
	
	
	/**
	 * The initiator: taken from the extras only for an existing record with full client data,
	 * otherwise copied from the current user, so mclientID.equals(clientID) means the current user
	 * owns the booking.
	 */
	String clientID, clientName, clientPhone;
	String mclientID, mclientName, mclientPhone;
	/**
	 * The person booked; defaults to the current user in notestate 1 or when the extras lack it,
	 * and is replaced by the client picker.
	 */
	String friendID, friendName, friendPhone;
	String myaddress;
	String serviceName, serviceID, servicePrice, serviceUnit;
	String eventName;
	long starttime, endtime;
	/**
	 * -1 marks an unsaved appointment; accept, reject, pay, receipt and full sharing all refuse to
	 * act on it.
	 */
	int appointmentID;
	/**
	 * Takes the codes listed at the switch in initData; client and service changes need -1 or 1,
	 * and saving an existing record needs exactly 1.
	 */
	int isconfirm;

	public final static int REQUEST_CLIENT = 1;
	public final static int REQUEST_SERVICE = 2;

	/**
	 * ae is filled from the form on each save and read back by NHandler for price, title and
	 * reminder; am is filled once in initData from the extras and used only for the share text, so
	 * edits made on this screen never reach it.
	 */
	private AppointmentEntity ae = new AppointmentEntity();
	private AppointmentEntity am = new AppointmentEntity();
	/**
	 * Static formatters shared by all instances: sdf, with seconds, is the stored form and parses
	 * the datetime extra; sdf2 is the on-screen form.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat sdf2 = new SimpleDateFormat(
			"yyyy年MM月dd日  HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before ButterKnife.bind so the ids exist, and bind before init,
		// which uses the bound fields at once.
		setContentView(R.layout.activity_note);
		ButterKnife.bind(this);
		init();
	}

	private void init() {
		headertext.setText("预约");
		headiv.setClickable(true);

		// These views have no @Bind; noteCheckBox and createlayout must be assigned here because
		// initData uses them.
		noteCheckBox = (CheckBox) findViewById(R.id.note_checkBox);
		mclient_layout = (RelativeLayout) findViewById(R.id.mclientname_layout);
		select_service = (RelativeLayout) findViewById(R.id.select_service);
		select_client = (LinearLayout) findViewById(R.id.select_client);
		createlayout = (LinearLayout) findViewById(R.id.create_layout);
		share_btn.setOnClickListener(this);

		app = (App) getApplication();
		phandler = app.getPostMySchedulerHandler();
		uhandler = app.getUpdateMySchedulerHandler();

		userEntity = app.getUserEntity();
		token = userEntity.getToken();
		mclientID = userEntity.getId();
		mclientName = userEntity.getClient_name();
		mclientPhone = userEntity.getPhone();
		myaddress = userEntity.getAddress();

		// Both handlers are created on the main thread, so their messages run on the UI thread and
		// may touch views.
		mHandler = new MHandler();
		nHandler = new NHandler();

		initData();
	}

	private void initData() {
		Intent noteIntent = getIntent();

		// Missing extras fall back to -1 or the current time; the checks below rely on those
		// sentinels.
		notestate = noteIntent.getIntExtra("notestate", -1);
		isconfirm = noteIntent.getIntExtra("isconfirm", -1);
		appointmentID = noteIntent.getIntExtra("appointmentID", -1);
		starttime = noteIntent.getLongExtra("StartTime",
				System.currentTimeMillis());
		endtime = noteIntent.getLongExtra("endTime", System.currentTimeMillis());
		eventName = noteIntent.getStringExtra("eventName");

		friendID = noteIntent.getStringExtra("friendID");
		friendName = noteIntent.getStringExtra("friendName");
		friendPhone = noteIntent.getStringExtra("friendPhone");

		serviceID = noteIntent.getStringExtra("serviceID");
		serviceName = noteIntent.getStringExtra("serviceName");
		servicePrice = noteIntent.getStringExtra("servicePrice");
		serviceUnit = noteIntent.getStringExtra("serviceUnit");

		private_state=noteIntent.getStringExtra("private_state");
		
		paid_or_not = noteIntent.getStringExtra("paid_or_not");
		
		String serviceAddress = noteIntent.getStringExtra("serviceAddress");
		String client_id = noteIntent.getStringExtra("clientID");
		String client_name = noteIntent.getStringExtra("clientName");
		String client_phone = noteIntent.getStringExtra("clientPhone");

		String datetime = noteIntent.getStringExtra("datetime");

		am.setClient_name(client_name);
		am.setFridend_name(friendName);
		am.setApmcontent(eventName);
		am.setService_name(serviceName);
		am.setStarttime(getDateString(starttime));
		am.setEndtime(getDateString(endtime));
		am.setAddress(serviceAddress);
		am.setPrices(servicePrice);

		if (notestate == -1) { // 默认状态为自由状态
			notestate = NOTESTATE1;
		}
        
		// Any state other than 2, 4 or 8 resets the saved-record fields, so a stray appointmentID
		// or isconfirm in the extras cannot enable accept or pay buttons on a new entry.
		if (notestate == NOTESTATE2||notestate==NOTESTATE4||notestate==NOTESTATE8) {

			isNew = false;

		} else { // 新建

			paid_or_not = PAID_OR_NOT1;
			appointmentID = -1;
			isconfirm = -1;
			isNew = true;

		}

		Date d = null;
		// The creation time appears only for an existing record whose datetime parses; the literal
		// "null" counts as absent, and a parse failure leaves createlayout as the layout set it.
		if ((!isNew) && (datetime != null) && (!datetime.equals("null"))
				&& (!datetime.equals(""))) {
			try {
				d = sdf.parse(datetime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (d != null) {
				createdate.setText(getStringDate(d.getTime()));
				createlayout.setVisibility(View.VISIBLE);
			}
		}

		// Extra client data is used only when id and phone are real values; otherwise the current
		// user becomes the client.
		if (!isNew && client_name != null && client_id != null
				&& client_phone != null && !client_id.equals("null")
				&& !client_id.equals("") && !client_phone.equals("null")) {
			// 设置客户者信息
			clientID = client_id;
			clientName = client_name;
			clientPhone = client_phone;
		} else {
			clientID = mclientID;
			clientName = mclientName;
			clientPhone = mclientPhone;
		}

		mclientName_tv.setText(clientName);

		// 是否可编辑保存
		if ((isNew
				|| notestate == NOTESTATE2||notestate==NOTESTATE8) && 
				mclientID.equals(clientID)) {
			// headiv is the save button: visible for new records and for notestate 2 or 8 owned by
			// the current user. Later steps can hide it again (isconfirm 2–4, or paid), and the
			// address, client and service pickers refuse to open while it is hidden.
			headiv.setVisibility(View.VISIBLE);
		} else {
			headiv.setVisibility(View.INVISIBLE);
			select_address_icon.setEnabled(false);
		}

		if (myaddress != null && !myaddress.equals("null")
				&& !myaddress.equals("")) {
			// The profile address is only a hint here; onheadClicked falls back to it when the
			// field is left blank.
			addressName_et.setHint(myaddress);
		}
		if (serviceAddress != null)
			addressName_et.setText(serviceAddress);

		// 设置朋友信息，如果记录未设置朋友信息，则默认为发起者
		if ((notestate != NOTESTATE1) && (friendName != null)
				&& !friendName.equals("") && (friendID != null)
				&& !friendID.equals("")) {
			fclientName_tv.setText(friendName);
		} else {
			// The fallback fills every friend field with the current user, so code such as
			// onselectServiceClicked can depend on friendID.
			fclientName_tv.setText(mclientName);
			friendID = mclientID;
			friendName = mclientName;
			friendPhone = mclientPhone;
			// 如果朋友为发起人预约服务ID为空
			serviceID = null;
		}

		// Only serviceID is cleared here; serviceName and servicePrice keep their extra values.
		if ((notestate == NOTESTATE1) || (notestate == NOTESTATE3)
				|| (notestate == NOTESTATE6) || (serviceID == null)
				|| serviceID.equals("") || (serviceName == null)
				|| serviceName.equals("") || (servicePrice == null)
				|| servicePrice.equals("")) {

			serviceID = null;

		} else {
			service_price.setText("￥" + servicePrice);
			serviceName_tv.setText(serviceName);
		}

		String eventnamedefault = null;

		// A new record gets a generated title from the user plus the service name, or the friend's
		// name when no service is set; an existing record keeps its saved eventName.
		if (isNew && mclientName != null) {
			if ((serviceID != null) && (serviceName != null)) {
				eventnamedefault = formatEvent(mclientName, serviceName);
			} else if ((friendID != null) && (friendName != null)) {
				eventnamedefault = formatEvent(mclientName, friendName);
			}
		} else if (eventName != null && !eventName.equals("")) {
			eventnamedefault = eventName;
		}

		note_editText.setText(eventnamedefault);

		// Privacy starts checked; only an existing record whose private_state is PRIVATE_OR_NOT2
		// starts unchecked.
		if (isNew || private_state == null || private_state.equals("")) {

			noteCheckBox.setChecked(true);
		} else {
			if(private_state.equals(PRIVATE_OR_NOT2)){
				noteCheckBox.setChecked(false);
			}else{
				noteCheckBox.setChecked(true);
			}
		}

		// 预约是否被确认：-1未保存 1未确认 2已确认 3已拒绝 4已完成
		switch (isconfirm) {
		case -1:
			state1.setText("预约状态：未保存");

			break;
		case 1:
			state1.setText("预约状态：未确认");
			// Accept and reject appear only for a saved, unconfirmed booking seen by the person
			// booked, matching the check in Changestate.
			if (appointmentID != -1 && friendID != null
					&& mclientID.equals(friendID)) {
				state_btn1.setVisibility(View.VISIBLE);
				state_btn2.setVisibility(View.VISIBLE);
				state_btn1.setOnClickListener(this);
				state_btn2.setOnClickListener(this);
			}

			break;

		case 2:
			state1.setText("预约状态：已确认");
			headiv.setVisibility(View.INVISIBLE);

			break;
		case 3:
			state1.setText("预约状态：已拒绝");
			headiv.setVisibility(View.INVISIBLE);

			break;
		case 4:
			state1.setText("预约状态：已完成");
			headiv.setVisibility(View.INVISIBLE);

			break;

		default:
			break;
		}

		// Only new appointments are snapped to the half hour; saved ones keep their stored times.
		if (isNew) {
			starttime = setAppointmentDate(starttime);
			endtime = setAppointmentDate(endtime);

		}

		startdate.setText(getStringDate(starttime));
		enddate.setText(getStringDate(endtime));

		// This value is used by MHandler's accept path; onheadClicked sets it again before saving.
		alarmtime = starttime;

		if (paid_or_not != null) {
			if (paid_or_not.equals(PAID_OR_NOT1) || isNew) {

				state2.setText("付款状态：未付款");
				if (appointmentID != -1 && servicePrice != null
						&& !servicePrice.equals("null")
						&& !servicePrice.equals("")) {
					// The price is compared after two-decimal formatting, so "0", "0.0" and
					// "0.004" all count as free while "12.5" becomes "12.50". The pay button then
					// needs an unconfirmed or confirmed booking owned by the current user, with
					// someone else booked.
					Double dou = Double.parseDouble(servicePrice);
					DecimalFormat df = new DecimalFormat("0.00");
					String price = df.format(dou);
					if ((isconfirm == 1 || isconfirm == 2)
							&& !clientID.equals(friendID)
							&& clientID.equals(mclientID)
							&& !price.equals("0.00")) {
						state_btn3.setVisibility(View.VISIBLE);
						state_btn3.setOnClickListener(this);
					}
				}

			} else if (paid_or_not.equals(PAID_OR_NOT2)) {

				// A paid record is locked: the save icon is hidden, and receipt confirmation is
				// offered only to the client of a confirmed notestate 2 booking.
				if (!isNew) {
					headiv.setVisibility(View.INVISIBLE);
					state2.setText("付款状态：已付款");
					if (isconfirm == 2 && appointmentID != -1
							&& clientID.equals(mclientID)
							&& notestate == NOTESTATE2) {
						state_btn4.setVisibility(View.VISIBLE);
						state_btn4.setOnClickListener(this);
					}
				}

			}
		}
	}

	/**
	 * Handles share_btn and the four state buttons registered in init and initData; the
	 * ButterKnife-bound views use their own listeners.
	 */
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = null;
		switch (v.getId()) {
		case R.id.note_state_btn01:
			// Accepting takes two steps: this fetches the latest record for MHandler case 1, which
			// checks it again and asks through dialog2 before Changestate(2) runs.
			if (NetworkUtils.NetworkTips(this)) {
				if (!isNew && appointmentID != -1) {
					new RequestAppointmentInfoTask(this, mHandler,
							appointmentID + "").execute();
				}else{
					Toast.makeText(NoteActivity.this,
							getString(R.string.tip_requestaction), Toast.LENGTH_LONG)
							.show();
				}
			}

			break;
		case R.id.note_state_btn02:

			builder = new AlertDialog.Builder(v.getContext());
			builder.setMessage("拒绝该预约？！");
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Changestate(3);
						}
					});
			builder.show();

			break;
		// Payment conditions are checked again at click time: saved record, current user not the
		// person booked, and a price that formats to non-zero below.
		case R.id.note_state_btn03:
			// 支付
			if (isNew || appointmentID == -1||mclientID.equals(friendID) ||servicePrice == null
					|| servicePrice.equals("null") || servicePrice.equals("")) {
				Toast.makeText(NoteActivity.this,
						getString(R.string.tip_requestaction), Toast.LENGTH_LONG)
						.show();
				break;
			}

			Double dou = Double.parseDouble(servicePrice);
			DecimalFormat df = new DecimalFormat("0.00");
			String price = df.format(dou);
			if (price.equals("0.00")) {
				Toast.makeText(NoteActivity.this,
						getString(R.string.tip_requestaction), Toast.LENGTH_LONG)
						.show();
				break;
			}

			Intent intent = new Intent(this, PayActivity.class);
			intent.putExtra("serviceName", serviceName);
			intent.putExtra("appointmentid", appointmentID + "");
			intent.putExtra("price", servicePrice);
			startActivity(intent);
			// The screen closes as PayActivity opens; nothing here waits for a payment result.
			finish();

			break;
		// Only the client of a saved, paid and confirmed booking may confirm receipt; dialog shows
		// servicePrice and then starts TransactionConfirmTask.
		case R.id.note_state_btn04:
			// 确认收货

			if (isNew || clientID == null || !mclientID.equals(clientID)
					|| appointmentID == -1 || !paid_or_not.equals(PAID_OR_NOT2)
					|| isconfirm != 2) {
				Toast.makeText(NoteActivity.this,
						getString(R.string.tip_requestaction), Toast.LENGTH_LONG)
						.show();
			} else {
				dialog(clientID, appointmentID + "", servicePrice);
			}

			break;
		case R.id.note_share_btn:// 分享

			shareapm();
			break;
		default:
			break;
		}

	}

	/**
	 * Sends status 2 (from dialog2) or 3 (from the reject dialog); only the person booked may do
	 * this, and only while isconfirm is 1. Both buttons are hidden before the task starts so the
	 * change cannot be sent twice.
	 */
	private void Changestate(int newState) {
		if (isNew || appointmentID == -1 || !mclientID.equals(friendID)
				|| isconfirm != 1) {
			Toast.makeText(NoteActivity.this,
					getString(R.string.tip_requestaction), Toast.LENGTH_LONG)
					.show();
		} else {
			if (NetworkUtils.NetworkTips(this)) {
				state_btn1.setVisibility(View.GONE);
				state_btn2.setVisibility(View.GONE);
				ServerEntity se = new ServerEntity();
				se.setId(appointmentID + "");
				new UpdateAppointmentStatusTask(this, mHandler, se, newState)
						.execute();
			}
		}

	}

	/**
	 * Save path: checks ownership, title, time span, address and network in that order, each
	 * failure showing a toast and returning, then fills ae and starts the post task for a new
	 * booking or the update task for an edit.
	 */
	@OnClick(R.id.header_imageview)
	void onheadClicked() {

		if (notestate == NOTESTATE4|| !mclientID.equals(clientID)) {
			Toast.makeText(NoteActivity.this, "该预约已无法修改，请与被预约人联系调整！",
					Toast.LENGTH_LONG).show();
			// Disabled so later taps do nothing until NHandler next re-enables it.
			headiv.setEnabled(false);
			return;
		}


		// 标题的过滤 过滤非法字符
		if (TextUtils.isEmpty(note_editText.getText())
				|| note_editText.getText().toString().trim().isEmpty()) { // 如果标题为空
			Toast.makeText(NoteActivity.this, "标题不能为空！", Toast.LENGTH_LONG)
					.show();
			return;
		}

		// Title and address both pass StringFilter with argument 3 and then sqlValidate; text that
		// filters down to nothing is refused like text with illegal characters.
		String ApmcontentString = InputFilterUtils.StringFilter(
				note_editText.getText().toString(), 3);
		// 过滤非法字符
		if (!InputFilterUtils.sqlValidate(ApmcontentString)
				|| ApmcontentString.isEmpty()) {
			Toast.makeText(NoteActivity.this, "标题中存在非法字符，请重新输入！", Toast.LENGTH_LONG)
					.show();
			return;
		}

		if (endtime < starttime) {
			Toast.makeText(NoteActivity.this, "开始时间必须小于结束时间！", Toast.LENGTH_LONG)
					.show();
			return;
		}

		// The span must reach 5*60*1000 = 300000 ms: start 10:00 with end 10:04 gives 240000 and
		// is refused, while end 10:05 passes; equal times fail here, not at the check above.
		if (endtime - starttime < 5 * 60 * 1000) {
			Toast.makeText(NoteActivity.this, "预约时间不能低于5分钟",
					Toast.LENGTH_LONG).show();
			return;
		}

		String addressString = "";
		// A blank field falls back to the profile address; if that is missing too, addressString
		// stays empty and the check below refuses the save.
		if (TextUtils.isEmpty(addressName_et.getText())
				|| addressName_et.getText().toString().trim().isEmpty()) { // 如果地址为空
			if (myaddress != null && !myaddress.equals("null")
					&& !myaddress.trim().isEmpty()) {
				addressString = myaddress;
			}
		} else {
			addressString = addressName_et.getText().toString();
		}
		addressString = InputFilterUtils.StringFilter(addressString, 3);
		if (!InputFilterUtils.sqlValidate(addressString)
				|| addressString.isEmpty()) {
			Toast.makeText(NoteActivity.this, "地址中存在非法字符，请重新输入！",
					Toast.LENGTH_LONG).show();
			return;
		}

		if (!NetworkUtils.NetworkTips(this)) {
			return;
		}
		// Disabled before a task starts so repeated taps cannot submit twice; NHandler re-enables
		// it on its next message.
		headiv.setEnabled(false);

		// Holds the start time chosen now; NHandler uses it for the reminder after the save.
		alarmtime = starttime;

		ae.setClient_id(clientID);
		ae.setClient_name(clientName);
		ae.setClient_phone(mclientPhone);
		ae.setStarttime(getDateString(starttime));
		ae.setEndtime(getDateString(endtime));
		ae.setAppointment_id(appointmentID);
		ae.setApmcontent(ApmcontentString);
		// friendID was already defaulted in initData, so these fallbacks apply only if a picker
		// result left it null or empty.
		ae.setFriend_id1((friendID == null || friendID.equals("")) ? clientID
				: friendID); // 如果朋友ID为空，默认为自己
		ae.setFridend_name((friendID == null || friendID.equals("")) ? clientName
				: friendName);
		
		ae.setPrivate_or_not(this.noteCheckBox.isChecked()?PRIVATE_OR_NOT1:PRIVATE_OR_NOT2);
		
		ae.setService_name(serviceName);
		ae.setService_id(serviceID);
		ae.setPrices(servicePrice);
		ae.setAddress(addressString);

		Boolean isadd = false;
		if (isNew) {
			isadd = true;
			new PostMySchedulerTask(NoteActivity.this, phandler, ae).execute();
		} else {
			// 判断能否能修改预约
			if (isconfirm != 1 || paid_or_not == null
					|| paid_or_not.equals(PAID_OR_NOT2)) {
				Toast.makeText(NoteActivity.this, "该预约已无法修改，请与被预约人联系调整！",
						Toast.LENGTH_LONG).show();
				return;
			}
			new UpdateMySchedulerTask(NoteActivity.this, uhandler, ae).execute();

		}
	}

	@OnClick(R.id.close_imageview)
	void oncloseClicked() {
		finish();
	}

	@OnClick(R.id.select_address)
	void onaddressClicked() {

		// The map picker opens only for the owner while the save icon is visible, and never in
		// notestate 4; its result comes back with request and result code 101.
		if ((notestate != NOTESTATE4) && mclientID.equals(clientID)
				&& (headiv.getVisibility() == View.VISIBLE)) {
			Intent intent = new Intent(NoteActivity.this,
					AMapLocationActivity.class);
			startActivityForResult(intent, 101);
		}

	}

	@OnClick(R.id.mclientname_layout)
	void onmclientnameClicked() {
		Intent intent = new Intent(this, ClientCenterActivity.class);
		intent.putExtra("client_id", clientID);
		intent.putExtra("client_name", clientName);
		intent.putExtra("phone", clientPhone);
		startActivity(intent);
	}

	@OnClick(R.id.select_client)
	void onfriendnameClicked() {

		// Without full friend data there is nothing to show, so the tap is ignored.
		if (friendID == null || friendName == null || friendPhone == null) {
			return;
		}
		Intent intent = new Intent(this, ClientCenterActivity.class);
		intent.putExtra("client_id", friendID);
		intent.putExtra("client_name", friendName);
		intent.putExtra("phone", friendPhone);
		startActivity(intent);
	}

	@OnClick(R.id.select_client_imageview)
	void onselectClientClicked() {

		// Who is booked can change only in notestate 1, for the owner, before confirmation and
		// before payment; a null paid flag counts as paid.
		if (notestate != NOTESTATE1 || headiv.getVisibility() != View.VISIBLE) {
			return;
		}

		if (!mclientID.equals(clientID)) {
			return;
		}

		// 判断状态是否能修改
		if (isconfirm != -1 && isconfirm != 1) {
			return;
		}
		if (paid_or_not == null || paid_or_not.equals(PAID_OR_NOT2)) {
			return;
		}

		Intent intent = new Intent(this, Select_ClientActivity.class);

		startActivityForResult(intent, REQUEST_CLIENT);
	}

	@OnClick(R.id.select_service)
	void onselectServiceClicked() {

		// Services can change in more states than clients, but not in 4, 7 or 8, and someone must
		// already be booked because the picker is given friendID.
		if (notestate == NOTESTATE4||notestate==NOTESTATE7||notestate==NOTESTATE8) {
			return;
		}

		if (!mclientID.equals(clientID)) {
			return;
		}

		if (friendID == null || friendID.equals("")) {
			return;
		}

		if (headiv.getVisibility() != View.VISIBLE) {
			return;
		}

		// 判断状态是否能修改
		if (isconfirm != -1 && isconfirm != 1) {
			return;
		}
		if (paid_or_not == null || paid_or_not.equals(PAID_OR_NOT2)) {
			return;
		}

		Intent intent = new Intent();
		intent.setClass(NoteActivity.this, Select_ServiceActivity.class);
		intent.putExtra("friendID", friendID);
		startActivityForResult(intent, REQUEST_SERVICE);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and ignored; all other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void shareapm() {

		OnekeyShareEntity oksEntity = new OnekeyShareEntity();

		// Unsaved bookings get a generic invitation; saved ones list the values from am, i.e. the
		// values this screen opened with, not unsaved edits.
		if (isNew || appointmentID == -1||isconfirm==-1) {

			oksEntity
					.setText(mclientName + "：我在云时间分享了一个预约,等你约噢！");
		} else {
			String sharetext = "我在云时间分享了一个预约\n发起人："
					+ am.getClient_name() + "\n被预约人：" + am.getFridend_name()
					+ "\n标题：" + am.getApmcontent() + "\n项目："
					+ am.getService_name() + "\n时间：" + am.getStarttime()
					+ "\n\t\t\t  " + am.getEndtime() + "\n地点："
					+ am.getAddress();
			oksEntity.setText(sharetext);

		}

		ShareSdk.showShare(NoteActivity.this, oksEntity, 1);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Client and service pickers report RESULT_OK; the map picker's result code is 101, never
		// RESULT_OK, so it is handled in the separate branch below.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CLIENT:

				friendName = data.getStringExtra("FriendName");
				friendID = data.getStringExtra(("FriendID"));
				friendPhone = data.getStringExtra("phone");

				// Choosing a different person clears the service, since services belong to the
				// previous person.
				if (!fclientName_tv.getText().equals(friendName)) {
					serviceID = null;
					serviceName = "";
					servicePrice = "";
					serviceName_tv.setText("无");
					service_price.setText("￥0.00");
				}

				fclientName_tv.setText(friendName);

				// The title is rebuilt from the new friend, replacing any typed title.
				if (mclientName != null && friendName != null) {
					String eventnamedefault = formatEvent(mclientName,
							friendName);
					note_editText.setText(eventnamedefault);
				}
				break;
			case REQUEST_SERVICE:
				// Choosing a service also replaces the address with the service's address and the
				// title with user:service.
				serviceID = data.getStringExtra("ServiceID");

				serviceName = data.getStringExtra("ServiceName");
				servicePrice = data.getStringExtra("ServicePrice");
				addressName_et.setText(data.getStringExtra("ServiceAddress"));

				serviceName_tv.setText(serviceName);
				service_price.setText("￥" + servicePrice);

				if (mclientName != null && serviceName != null) {
					String eventnamedefault = formatEvent(mclientName,
							serviceName);
					note_editText.setText(eventnamedefault);
				}
				break;

			default:
				break;
			}

		} else if (requestCode == 101
				&& resultCode == 101
				&& data != null) {

			String add = data.getStringExtra("Address");
			addressName_et.setText(add);

		}
	}

	@OnClick(R.id.start_date)
	void onstartClicked() {

		// Times are fixed in notestate 7 and for anyone but the client; otherwise a picker opens
		// seeded with the current value.
		if (notestate == NOTESTATE7||!mclientID.equals(clientID)) {
			return;
		} else {
			// 开始时间
			showDialog1();

		}

	}

	/**
	 * The chosen start is stored without comparing it to endtime; onheadClicked enforces order and
	 * the 5-minute span at save time, and alarmtime is not updated until then.
	 */
	public void showDialog1() {
		DateTimePickerDialog d = new DateTimePickerDialog(this, starttime);
		d.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				startdate.setText(getStringDate(date));
				starttime = date;

			}
		});
		d.show();
	}

	@OnClick(R.id.end_date)
	void onendClicked() {

		if(notestate==NOTESTATE7||!mclientID.equals(clientID)){
			return;
		}
		else {
			showDialog2();
		}
	}

	public void showDialog2() {
		DateTimePickerDialog d = new DateTimePickerDialog(this, endtime);
		d.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				enddate.setText(getStringDate(date));
				endtime = date;

			}
		});
		d.show();

	}

	/*************************************** 异线程 ******************************************************/
	/** 预约成功之后发送付款 **/
	public final class NHandler extends Handler {
		/**
		 * A what of 0 with a string obj is a new booking whose id is obj; 0 with a null obj is a
		 * successful edit of appointmentID; -1 is a failed request and keeps the screen open.
		 * headiv is re-enabled first so a failed save can be tried again.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			headiv.setEnabled(true);
			int id=-1;
			switch (msg.what) {
			case 0:

				if (msg.obj != null) {

					Toast.makeText(NoteActivity.this, "预约成功！", Toast.LENGTH_SHORT)
					.show();
					// The caller receives RESULT_OK with Notestate true only for a new booking.
					setResult(RESULT_OK, new Intent().putExtra("Notestate", true));
					
					String idString=(String) msg.obj;
					id=Integer.parseInt(idString);
					//如果直接支付
					AppointmentEntity ae2=NoteActivity.this.ae;
					
					// Payment starts at once only if the saved price still equals servicePrice,
					// formats to non-zero and someone other than the client was booked; a price of
					// "30" with a friend booked opens PayActivity for the new id.
					if(ae2.getPrices()!=null&&
							!ae2.getPrices().equals("null")&&!ae2.getPrices().equals("")&&ae2.getPrices().equals(servicePrice)){
						Double dou=Double.parseDouble(ae2.getPrices());
						DecimalFormat df = new DecimalFormat("0.00");
						String price=df.format(dou);
						if(idString!=null&&!clientID.equals(friendID)&&!price.equals("0.00")){
							Intent intent=new Intent(NoteActivity.this,PayActivity.class);
							intent.putExtra("serviceName", ae2.getService_name());
							intent.putExtra("serviceDescription", ae2.getApmcontent());
							intent.putExtra("appointmentid", idString);
							intent.putExtra("price", ae2.getPrices());
							startActivity(intent);
						}
					}
					

				
				} else {
                    id=appointmentID;
					Toast.makeText(NoteActivity.this, "预约修改成功！", Toast.LENGTH_LONG)
							.show();
					// clearAlarmAll runs for appointmentID before Alarm is called again below with
					// the new alarmtime.
					AlarmUtils.clearAlarmAll(NoteActivity.this,
							appointmentID);

				}
				if (id != -1 && ae.getApmcontent() != null) {
					AlarmUtils.Alarm(NoteActivity.this, id,
							alarmtime, ae.getApmcontent());
				}

				finish();
				break;
			case -1:
				Toast.makeText(NoteActivity.this,
						getString(R.string.tip_requestdata), Toast.LENGTH_LONG)
						.show();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Handles tasks given mHandler: what 0 shows the receipt-confirmation outcome, where only the
	 * string "6" counts as success; 1 carries a fetched appointment for accepting; 2 and 3 report
	 * accept and reject; -1 and -2 report request and parse errors. Cases 0, 2 and 3 refresh the
	 * calendar and close the screen through notifyDate.
	 */
	public final class MHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					String result = (String) msg.obj;
					switch (result) {
					case "6":
						new AlertDialog.Builder(NoteActivity.this)
								.setMessage("确认收货成功！对方已经收到你的付款了！")
								.setPositiveButton("确定", null).show();
						break;

					default:
						Toast.makeText(NoteActivity.this,
								getString(R.string.tip_requestdata),
								Toast.LENGTH_LONG).show();

						break;
					}

				} else {
					Toast.makeText(NoteActivity.this,
							getString(R.string.tip_requestdata),
							Toast.LENGTH_LONG).show();

				}
				// Runs whatever the result, so the screen also closes after a failed receipt
				// confirmation.
				notifyDate();
				break;

			case 1:

				if (msg.obj != null) {

					AppointmentEntity apm = (AppointmentEntity) msg.obj;
					// The fetched record must still have this screen's client, the current user as
					// the person booked, and isconfirm "1"; the break below then leaves the switch
					// and skips the toast.
					if (apm != null && apm.getClient_id() != null
							&& apm.getFriend_id1() != null
							&& apm.getClient_id().equals(clientID)
							&& apm.getFriend_id1().equals(mclientID)) {
						if (apm.getIsconfirm() != null
								&& apm.getIsconfirm().equals("1")) {
							String message = "发起人：" + apm.getClient_name()
									+ "\n标题：" + apm.getApmcontent() + "\n项目："
									+ apm.getService_name() + "\n地点："
									+ apm.getAddress() + "\n联系电话："
									+ apm.getClient_phone() + "\n时间："
									+ apm.getStarttime() + "\n\t\t\t\t"
									+ apm.getEndtime() + "\n预约状态：未确认"
									+ "\n付款状态："
									+ (PAID_OR_NOT2.equals(apm.getPaid_ornot()) ? "已付款" : "未付款") + "\n合计费用："
									+ apm.getPrices();
							dialog2(message);
							break;
						}
					}

					Toast.makeText(NoteActivity.this,
							getString(R.string.tip_requestaction),
							Toast.LENGTH_LONG).show();

				} else {
					Toast.makeText(NoteActivity.this,
							getString(R.string.tip_requestdata),
							Toast.LENGTH_LONG).show();

				}
				break;
			case 2:
				// 确认预约成功
				Toast.makeText(NoteActivity.this, "确认预约成功", Toast.LENGTH_LONG)
						.show();

				// The reminder uses alarmtime from initData and the eventName extra; without an
				// eventName no reminder is set.
				if (appointmentID != -1 && eventName != null) {
					AlarmUtils.Alarm(NoteActivity.this, appointmentID,
							alarmtime, eventName);
				}
				notifyDate();
				break;
			case 3:
				Toast.makeText(NoteActivity.this, "已拒绝该预约", Toast.LENGTH_LONG)
						.show();
				notifyDate();
				break;

			case -2:
				Toast.makeText(NoteActivity.this,
						getString(R.string.tip_parsedata), Toast.LENGTH_LONG)
						.show();
				break;
			case -1:

				Toast.makeText(NoteActivity.this,
						getString(R.string.tip_requestdata), Toast.LENGTH_LONG)
						.show();
				break;

			default:
				break;
			}
		}

		/**
		 * Sends empty message 0 to CalanderFragment.Bhandler when it is set, then finishes this
		 * screen.
		 */
		private void notifyDate() {
			if (CalanderFragment.Bhandler != null) {
				CalanderFragment.Bhandler.sendEmptyMessage(0);

			}
			finish();
		}
	}

	/**
	 * Shows the fetched details; on OK, Changestate(2) checks owner and state again before
	 * sending.
	 */
	protected void dialog2(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Changestate(2);
			}
		});
		builder.show();
	}

	/**
	 * client_id and appointmentid are captured for the task, while price is only shown; the
	 * network check runs on OK, not when the dialog opens.
	 */
	protected void dialog(final String client_id, final String appointmentid,
			String price) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认收货后" + price + "元将打到对方账户，确定执行？！");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (NetworkUtils.NetworkTips(NoteActivity.this)) {

					new TransactionConfirmTask(NoteActivity.this, token,
							mHandler, client_id, appointmentid).execute();
				}
			}
		});
		builder.show();
	}

	/** 转换date **/
	public static String getStringDate(Long date) {

		// The Long is formatted through Format.format(Object), which accepts a Number; sdf2 gives
		// the display form without seconds.
		String dateString = sdf2.format(date);
		return dateString;

	}

	/** 转换date **/
	public static String getDateString(Long date) {

		// sdf gives the stored form with seconds, used for AppointmentEntity times and matching
		// the datetime parse in initData.
		String dateString = sdf.format(date);
		return dateString;

	}

	/** 设置时间精确到半小时***/
	public static long setAppointmentDate(Long date) {
		// Rounds down to the hour or half hour: 14:47:22 becomes 14:30:00 and 14:12:05 becomes
		// 14:00:00. Only seconds are zeroed, so milliseconds in the input are kept.
		Calendar c = Calendar.getInstance();//获取日历对象
		c.setTimeInMillis(date);

		c.set(Calendar.SECOND, 0); // 代表秒设置为0

		if (c.get(Calendar.MINUTE) >= 30) {  //代表分钟精确到半小时
			c.set(Calendar.MINUTE, 30);   
		} else {
			c.set(Calendar.MINUTE, 0);   
		}
		
		return 	c.getTimeInMillis();
	}

	/**
	 * Reminder start time: set from starttime in initData and on each save, but not when the
	 * pickers change starttime.
	 */
	long alarmtime;

	/** 拼接title **/
	private String formatEvent(String mclientname, String fclientname) {
		// Cuts the first name to 3 characters and the second to 4, joined by ':'; "abcdef" and
		// "ghijklm" give "abc:ghij", and "ab" with "xy" gives "ab:xy". Both arguments must be
		// non-null, which the callers check.
		int len1 = mclientname.length();
		int len2 = fclientname.length();
		if (len1 > 3) {
			len1 = 3;
		}
		StringBuilder builder = new StringBuilder(mclientname.substring(0, len1));
		builder.append(':');
		if (len2 > 4) {
			len2 = 4;
		}
		builder.append(fclientname.substring(0, len2));
		return builder.toString();
	}

}
