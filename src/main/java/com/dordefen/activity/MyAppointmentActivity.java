/*
 * Shows the user's outgoing appointments as six fragment pages in a ViewPager, with tab labels, a
 * sliding underline and count badges on four tabs. Each of four fragments is built with its own
 * Handler, and any number that handler receives under the Bundle key "i" appears as a badge on one
 * tab. Messages posted to the static myhandler1 drive receipt confirmation: what 1 with a
 * ServerEntity opens a confirm dialog, confirming starts TransactionConfirmTask, and its reply
 * (what 0 or -1) shows success or an error toast. onCreate must build the badge handlers before
 * InitView passes them to the fragments, and InitView must find mTabline before initTabLine sizes
 * it.
 */
package com.dordefen.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordefen.adapter.MyAppointmentAdapter;
import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.ServerEntity;
import com.dordefen.fragment.Fragment02;
import com.dordefen.fragment.Fragment03;
import com.dordefen.fragment.Fragment04;
import com.dordefen.fragment.Fragment05;
import com.dordefen.fragment.Fragment11;
import com.dordefen.fragment.Fragment12;
import com.dordefen.task.TransactionConfirmTask;
import com.dordefen.utils.NetworkUtils;
import com.readystatesoftware.viewbadger.BadgeView;
import com.cynetia.scalendar.R;

import java.util.ArrayList;
import java.util.List;

public class MyAppointmentActivity extends FragmentActivity implements
		View.OnClickListener {

	TextView tab1, tab2, tab3, tab4, tab5, tab6, tab7, head_tv;
	LinearLayout tab1_ll, tab2_ll, tab3_ll, tab4_ll, tab5_ll, tab6_ll, tab7_ll;
	ImageView mTabline, back_img, refreshV;
	ViewPager vp;

	/**
	 * Also the distance in pixels the underline moves for each page step in onPageScrolled.
	 */
	int mScreen1_5; // Tab下方指示线的宽度

	List<Fragment> mDatas;
	MyAppointmentAdapter mAdapter;

	// Tab上的Badge
	BadgeView badge2, badge3, badge6, badge7;

	Handler handler2, handler3, handler6, handler7;
	/**
	 * Static so code outside this activity can post to it; each onCreate replaces it, so it points
	 * at the most recently created instance.
	 */
	public static MyAppointmentHandler1 myhandler1;

	// 当前用户的ID，确认收货时使用
	String client_id;

	App app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.myappointment);

		app = (App) getApplication();
		myhandler1 = new MyAppointmentHandler1();

		// 获取屏幕宽高
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Screen size goes into shared Constant fields, which initTabLine then reads for the
		// underline width.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Constant.DISPLAYWIDTH = displayMetrics.widthPixels;
		Constant.DISPLAYHEIGHT = displayMetrics.heightPixels;

		String whichfragment = this.getIntent().getStringExtra("id");
		
		App app = (App) getApplication();
		// Read once at creation; the what 1 branch of MyAppointmentHandler1 needs it to be
		// non-null before it opens the dialog.
		client_id = app.getUserEntity().getId();

		// 标签Badge之消息显示
		handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				// Bundle.getInt returns 0 when the key is absent, so such a message shows a badge
				// of "0".
				int i = b.getInt("i");

				// The badge is created on the first message and reused afterwards, so later counts
				// replace the text on one badge instead of adding new ones.
				if (badge2 == null) {
					badge2 = new BadgeView(MyAppointmentActivity.this, tab2);
				}
				badge2.setText("" + i);
				badge2.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				badge2.show();

			}
		};

		handler3 = new Handler() {
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				int i = b.getInt("i");

				if (badge3 == null) {
					badge3 = new BadgeView(MyAppointmentActivity.this, tab3);
				}
				badge3.setText("" + i);
				badge3.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				badge3.show();

			}

		};

		handler6 = new Handler() {
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				int i = b.getInt("i");

				if (badge6 == null) {
					badge6 = new BadgeView(MyAppointmentActivity.this, tab6);
				}
				badge6.setText("" + i);
				badge6.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				badge6.show();

			}
		};

		handler7 = new Handler() {
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				int i = b.getInt("i");
				if (badge7 == null) {
					badge7 = new BadgeView(MyAppointmentActivity.this, tab7);
				}
				badge7.setText("" + i);
				badge7.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				badge7.show();
			}
		};

		// 初始化组件
		InitView();

		// 初始化TabLine
		initTabLine();

	}

	/**
	 * 动态设置Tab下边的Line的宽度为屏幕宽度的1/6
	 */
	private void initTabLine() {
		// For example, a 1080-pixel-wide screen gives an underline 180 pixels wide.
		mScreen1_5 = Constant.DISPLAYWIDTH / 6;
		ViewGroup.LayoutParams lp = mTabline.getLayoutParams();
		lp.width = mScreen1_5;
		mTabline.setLayoutParams(lp);
	}

	/**
	 * 初始化组件
	 */
	private void InitView() {
		head_tv = (TextView) findViewById(R.id.id_myappointmenthead_tv);
		head_tv.setText("我发出的预约");
		vp = (ViewPager) findViewById(R.id.id_server_vp);
		mTabline = (ImageView) findViewById(R.id.id_tabline_img);
		back_img = (ImageView) findViewById(R.id.id_backicon);
		refreshV = (ImageView) findViewById(R.id.id_search_icon);
		refreshV.setImageResource(R.drawable.appointmentrefresh);
		refreshV.setVisibility(View.VISIBLE);
		refreshV.setOnClickListener(this);
		tab1 = ((TextView) findViewById(R.id.id_tab1));
		tab2 = ((TextView) findViewById(R.id.id_tab2));
		tab3 = ((TextView) findViewById(R.id.id_tab3));
		tab4 = ((TextView) findViewById(R.id.id_tab4));
		tab5 = ((TextView) findViewById(R.id.id_tab5));
		tab6 = ((TextView) findViewById(R.id.id_tab6));
		tab7 = ((TextView) findViewById(R.id.id_tab7));
		tab1_ll = ((LinearLayout) findViewById(R.id.id_tab1_ll));
		tab2_ll = ((LinearLayout) findViewById(R.id.id_tab2_ll));
		tab3_ll = ((LinearLayout) findViewById(R.id.id_tab3_ll));
		tab4_ll = ((LinearLayout) findViewById(R.id.id_tab4_ll));
		tab5_ll = ((LinearLayout) findViewById(R.id.id_tab5_ll));
		tab6_ll = ((LinearLayout) findViewById(R.id.id_tab6_ll));
		tab7_ll = ((LinearLayout) findViewById(R.id.id_tab7_ll));

		mDatas = new ArrayList<Fragment>();

		// handler2, handler3, handler6 and handler7 go to the pages for tab2, tab3, tab6 and tab7
		// respectively, matching the badges they update.
		Fragment fm02 = new Fragment02(handler2);
		Fragment fm03 = new Fragment03(handler3);
		Fragment fm11 = new Fragment11(handler6);
		Fragment fm12 = new Fragment12(handler7);
		Fragment fm04 = new Fragment04();
		Fragment fm05 = new Fragment05();

		// Insertion order fixes the page positions 0 to 5; onPageSelected and onClick map tab2,
		// tab3, tab6, tab7, tab4 and tab5 to these same positions, so reordering here means
		// changing both switches.
		mDatas.add(fm02);
		mDatas.add(fm03);
		mDatas.add(fm11);
		mDatas.add(fm12);
		mDatas.add(fm05);
		mDatas.add(fm04);

		setOnClick(); // 给各个Tab添加点击事件

		mAdapter = new MyAppointmentAdapter(getSupportFragmentManager(), mDatas);
		vp.setAdapter(mAdapter);
		// With six pages, a limit of 5 on each side keeps every fragment alive, so each badge
		// handler's fragment stays in place while others are shown.
		vp.setOffscreenPageLimit(5);

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int colorvalue;
			public void onPageSelected(int position) {
				// Every tab goes gray first, and then only the tab for the selected page gets the
				// highlight color.
				resetTextView();
				colorvalue = getResources().getColor(R.color.tips_btn_text);
				switch (position) {
				case 0:
					tab2.setTextColor(colorvalue);
					break;

				case 1:
					tab3.setTextColor(colorvalue);
					break;
				case 2:
					tab6.setTextColor(colorvalue);
					break;
				case 3:
					tab7.setTextColor(colorvalue);
					break;
				case 4:
					tab4.setTextColor(colorvalue);
					break;
				case 5:
					tab5.setTextColor(colorvalue);
					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPx) {
				// The cast requires mTabline's parent in the layout to be a LinearLayout.
				LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabline.getLayoutParams();
				// The margin follows the swipe continuously, e.g. position 2 with offset 0.5 and a
				// 180-pixel step gives a left margin of 450.
				lp.leftMargin = (int) ((position + positionOffset) * mScreen1_5);
				mTabline.setLayoutParams(lp);

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}


	/**
	 * 给Tab标签添加点击事件
	 */
	private void setOnClick() {
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
		tab5.setOnClickListener(this);
		tab6.setOnClickListener(this);
		tab7.setOnClickListener(this);
		back_img.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	protected void resetTextView() {
		int gray = getResources().getColor(R.color.textcolorgray);
		tab1.setTextColor(gray);
		tab2.setTextColor(gray);
		tab3.setTextColor(gray);
		tab4.setTextColor(gray);
		tab5.setTextColor(gray);
		tab6.setTextColor(gray);
		tab7.setTextColor(gray);
	}

	
	/*确认收货执行的弹框*/
	protected void dialog(final String client_id, final String appointmentid,
			final String price) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The price passed in is the entity's had_paid value from the what 1 branch of
		// MyAppointmentHandler1.
		builder.setMessage("确认收货后" + price + "元将打到对方账户，确定执行？！");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The task starts only when NetworkUtils.NetworkTips returns true;
						// otherwise the dialog just closes.
						if(NetworkUtils.NetworkTips(MyAppointmentActivity.this)){
							
						
						String token = app.getUserEntity().getToken();
						// The task reports back through myhandler1, where what 0 or -1 handles its
						// result.
						new TransactionConfirmTask(MyAppointmentActivity.this,
								token, myhandler1, client_id, appointmentid).execute();
						
						}
					}

				});
		builder.show();

	}

	public final class MyAppointmentHandler1 extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// -1 shows the generic request-data toast.
			case -1:
				Error();
				break;
			case 0: {
				if (msg.obj != null) {
					String result = (String) msg.obj;
					// Only the string "6" counts as success; any other string or a null object
					// shows the error toast instead.
					switch(result){
					 case "6":{
					 // onDestroy sets mAdapter to null, and the result may arrive after that
					 if (mAdapter != null) {
						 // Refreshes the pages so they can show the confirmed appointment.
						 mAdapter.notifyDataSetChanged();
					 }
					 new AlertDialog.Builder(MyAppointmentActivity.this)
						.setMessage("确认收货成功！对方已经收到你的付款了！")
						.setPositiveButton("确定", null).show();
					 break;
					 }
					 default:
					 Error();
					}
				}else {
					Error();
				}		
				break;
			}
			case 1: {
				/*点击确认收货后收到的信息*/
				if (msg.obj != null) {
					ServerEntity se = (ServerEntity) msg.obj;
					// The dialog opens only when the user id and entity are present, the price is
					// non-null and the appointment id is neither empty nor the literal text
					// "null".
					if(client_id!=null&&se!=null){
						String appointmentid = se.getId();
						String priceString = se.getHad_paid();
						if (priceString != null && appointmentid != null
								&& !appointmentid.equals("null")
								&& !appointmentid.equals("")) {
							dialog(client_id, appointmentid, priceString);
						} else {
							Error();
						}
					}else {
						Error();
					}
				} else {
					Error();
				}
				break;
			}
			case 2: {
				// what 2 only refreshes the pages, skipped once onDestroy has cleared the adapter.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
			}
		}

		private void Error() {
			Toast.makeText(MyAppointmentActivity.this,
					getString(R.string.tip_requestdata), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab id maps to the same page position that onPageSelected highlights.
		switch (v.getId()) {
		case R.id.id_tab2:
			vp.setCurrentItem(0);
			break;
		case R.id.id_tab3:
			vp.setCurrentItem(1);
			break;
		case R.id.id_tab6:
			vp.setCurrentItem(2);
			break;
		case R.id.id_tab7:
			vp.setCurrentItem(3);
			break;
		case R.id.id_tab4:
			vp.setCurrentItem(4);
			break;
		case R.id.id_tab5:
			vp.setCurrentItem(5);
			break;
		case R.id.id_backicon:
			this.finish();
			break;
		case R.id.id_search_icon:
			// Refresh restarts this activity with its original intent, so all six fragments are
			// rebuilt and load their data again.
			Intent intent=getIntent();
			// overridePendingTransition(0, 0) around finish suppresses the close and open
			// animations, so the restart looks like an in-place reload.
			MyAppointmentActivity.this.overridePendingTransition(0, 0);
			finish();
			MyAppointmentActivity.this.overridePendingTransition(0, 0);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the adapter lets handler messages that arrive after destruction skip the page
		// refresh in the what 0 and what 2 branches.
		mAdapter = null;
		mDatas = null;
	}

}
