/*
 * Shows six appointment pages in a swipeable pager, with tab labels above them and an underline
 * that slides as the pages scroll. Tapping tab2, tab3, tab6, tab7, tab4 or tab5 selects pages 0 to
 * 5 in that order. Four of the pages get their own Handler, through which they post a count that
 * appears as a badge on their tab. The static myhandler2 lets other code refresh the pager adapter
 * and schedule an alarm for a ServerEntity. The four handlers must exist before InitView runs,
 * because the page fragments are built with them.
 */
package com.dordefen.activity;

import android.annotation.SuppressLint;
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

import com.dordefen.adapter.MyAppointmentAdapter;
import com.dordefen.constant.Constant;
import com.dordefen.entity.ServerEntity;
import com.dordefen.fragment.Fragment07;
import com.dordefen.fragment.Fragment08;
import com.dordefen.fragment.Fragment09;
import com.dordefen.fragment.Fragment10;
import com.dordefen.fragment.Fragment13;
import com.dordefen.fragment.Fragment14;
import com.dordefen.utils.AlarmUtils;
import com.readystatesoftware.viewbadger.BadgeView;
import com.cynetia.scalendar.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyAppointmentActivity2  extends FragmentActivity implements View.OnClickListener{


	
	/**
	 * Page order is set by the add calls in InitView, not by the fragment class numbers.
	 */
	List<Fragment> mDatas;
	ViewPager	vp;
	MyAppointmentAdapter mAdapter;
	/**
	 * Each handler drives the badge of exactly one tab: handler2 to tab2, handler3 to tab3,
	 * handler6 to tab6 and handler7 to tab7.
	 */
	Handler handler2,handler3,handler6,handler7;
	ImageView   mTabline,back_img,refreshV;
	TextView	tab1,tab2,tab3,tab4,tab5,tab6,tab7,head_tv;
	BadgeView badge1,badge2,badge3,badge6,badge7;
	/**
	 * Holds one sixth of the screen width in pixels. It is both the underline width and the
	 * distance the underline moves per page.
	 */
	int mScreen1_5;
	
	/**
	 * Replaced on every onCreate, so it always points at the most recently created instance. It
	 * reacts only to what codes 2 and 3.
	 */
	public static MyAppointmentHandler2 myhandler2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myappointment);
		myhandler2 = new MyAppointmentHandler2();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored globally because initTabLine reads the width from Constant rather than from dm.
		Constant.DISPLAYWIDTH = dm.widthPixels;
		Constant.DISPLAYHEIGHT = dm.heightPixels; 
		getIntent().getStringExtra("id");
		
		// Reads the int under key "i" from the message data (Bundle.getInt gives 0 if the key is
		// absent). The badge is created on the first message and reused afterwards, so later
		// counts only change its text.
		handler2 = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				int i = data.getInt("i");
				
				if (badge2 == null) {
					badge2 = new BadgeView(MyAppointmentActivity2.this, tab2);
				}
				badge2.setText(i+"");
				badge2.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);//设置bagdeview的位置
				badge2.show();
			}
			
		};
		handler3 = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				int i = data.getInt("i");
				
				if (badge3 == null) {
					badge3 = new BadgeView(MyAppointmentActivity2.this, tab3);
				}
				badge3.setText(i+"");
				badge3.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);//设置bagdeview的位置
				badge3.show();
			}
			
		};
		handler6 = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				int i = data.getInt("i");
				
				if (badge6 == null) {
					badge6 = new BadgeView(MyAppointmentActivity2.this, tab6);
				}
				badge6.setText(i+"");
				badge6.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);//设置bagdeview的位置
				badge6.show();
			}
			
		};	
		handler7 = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				int i = data.getInt("i");
				
				if (badge7 == null) {
					badge7 = new BadgeView(MyAppointmentActivity2.this, tab7);
				}
				badge7.setText(i+"");
				badge7.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);//设置bagdeview的位置
				badge7.show();
			}
			
		};	
		// InitView must come before initTabLine, because mTabline is looked up in InitView.
		InitView();
		initTabLine();
	}

	private void initTabLine(){
		// Example: on a 1080 px wide screen the underline is 1080/6 = 180 px wide.
		mScreen1_5 = Constant.DISPLAYWIDTH/6;
		
		ViewGroup.LayoutParams lp = mTabline.getLayoutParams();
		lp.width = mScreen1_5;
		mTabline.setLayoutParams(lp);
	}
	
	private void InitView(){
		vp = (ViewPager) findViewById(R.id.id_server_vp);
		mTabline = (ImageView) findViewById(R.id.id_tabline_img);
		back_img  = (ImageView) findViewById(R.id.id_backicon);
		refreshV = (ImageView) findViewById(R.id.id_search_icon);
		refreshV.setImageResource(R.drawable.appointmentrefresh);
		refreshV.setVisibility(View.VISIBLE);
		refreshV.setOnClickListener(this);
		tab1 = (TextView) findViewById(R.id.id_tab1);
		tab2 = (TextView) findViewById(R.id.id_tab2);
		tab3 = (TextView) findViewById(R.id.id_tab3);
		tab4 = (TextView) findViewById(R.id.id_tab4);
		tab5 = (TextView) findViewById(R.id.id_tab5);
		tab6 = (TextView) findViewById(R.id.id_tab6);
		tab7 = (TextView) findViewById(R.id.id_tab7);
		head_tv = (TextView) findViewById(R.id.id_myappointmenthead_tv);
	
		head_tv.setText("我收到的预约");
		
		mDatas = new ArrayList<Fragment>();
		

		// Only these four fragments receive badge handlers; Fragment09 and Fragment10 get none.
		Fragment07 fm02 = new Fragment07(handler2);	
		Fragment08 fm03 = new Fragment08(handler3);
		Fragment13 fm06 = new Fragment13(handler6);
		Fragment14 fm07 = new Fragment14(handler7);
		Fragment09 fm04 = new Fragment09();
		Fragment10 fm05 = new Fragment10();
		
		// The resulting pages are 0 Fragment07, 1 Fragment08, 2 Fragment13, 3 Fragment14, 4
		// Fragment10 and 5 Fragment09.
		mDatas.add(fm02);
		mDatas.add(fm03);
		mDatas.add(fm06);
		mDatas.add(fm07);
		mDatas.add(fm05);
		mDatas.add(fm04);
		setOnClick();
		
		mAdapter = new MyAppointmentAdapter(getSupportFragmentManager(), mDatas);
		
		vp.setAdapter(mAdapter);
		// Keeps up to four pages on each side of the current page alive. From page 0, pages 1 to 4
		// stay created.
		vp.setOffscreenPageLimit(4);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabline.getLayoutParams();				
				// The left margin is (page + offset) × tab width. Example: halfway from page 1 to
				// page 2 with 180 px tabs gives 1.5 × 180 = 270 px.
				lp.leftMargin = (int) ((arg0 + arg1) * mScreen1_5 );
				mTabline.setLayoutParams(lp);
				
			}

			@SuppressLint("ResourceAsColor")
			@Override
			public void onPageSelected(int arg0) {
				// Greys every tab first, so only the tab for the newly selected page ends up in
				// the highlight colour. tab1 has no page and is never highlighted.
				resetTextView();
				int selectcolor = MyAppointmentActivity2.this.getResources().getColor(R.color.tips_btn_text);
				switch(arg0){
				case 0:
					tab2.setTextColor(selectcolor);
					break;
				case 1:
					tab3.setTextColor(selectcolor);
					break;
				case 2:
					tab6.setTextColor(selectcolor);
					break;
				case 3:
					tab7.setTextColor(selectcolor);
					break;
				case 4:
					tab4.setTextColor(selectcolor);
					break;
				case 5:
					tab5.setTextColor(selectcolor);
					break;	
				}
				
			}
			
		});
	}
	
	private void setOnClick(){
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
	protected void resetTextView(){
		int gray = getResources().getColor(R.color.textcolorgray);
		tab1.setTextColor(gray);
		tab2.setTextColor(gray);
		tab3.setTextColor(gray);
		tab4.setTextColor(gray);
		tab5.setTextColor(gray);
		tab6.setTextColor(gray);
		tab7.setTextColor(gray);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_tab2:
			vp.setCurrentItem(0);
			break;
		case R.id.id_tab3:
			vp.setCurrentItem(1);
			break;
		case R.id.id_tab4:
			vp.setCurrentItem(4);
			break;	
		case R.id.id_tab5:
			vp.setCurrentItem(5);
			break;
		case R.id.id_tab6:
			vp.setCurrentItem(2);
			break;	
		case R.id.id_tab7:
			vp.setCurrentItem(3);
			break;		
		case R.id.id_backicon:
			finish();
			break;
		case R.id.id_search_icon:
			// Refresh restarts this activity with its own launch intent and with transitions
			// turned off. All six fragments are rebuilt and reload their data.
			Intent it = getIntent();
			overridePendingTransition(0, 0);
			finish();
			overridePendingTransition(0, 0);
			startActivity(it);
			break;
		default:
			break;
		}
	}
	public final class MyAppointmentHandler2 extends Handler{
		@Override
		public void handleMessage(Message myMessage){
			super.handleMessage(myMessage);
			// For what 2 the pager is refreshed first. Then, if obj is a ServerEntity with
			// non-null id, start_time and notes, an alarm is set at start_time, parsed as
			// yyyy-MM-dd HH:mm:ss. The id must be a decimal integer string, because it becomes the
			// alarm id. If the time cannot be parsed, the date stays null and no alarm is set.
			switch(myMessage.what){
			case 2:
				mAdapter.notifyDataSetChanged();
				if(myMessage.obj!= null) {
						ServerEntity se = (ServerEntity)myMessage.obj;
						if (se.getId() != null && se.getStart_time() != null && se.getNotes() != null) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date date = null;
							try {
								date = sdf.parse(se.getStart_time());
							} catch (ParseException e) {
								e.printStackTrace();
							}  
					        int id = Integer.parseInt(se.getId());
							if (date != null) {
								AlarmUtils.Alarm(MyAppointmentActivity2.this, id, date.getTime(), se.getNotes());
							}
						}
					}
				break;
			// For what 3 the pages are only refreshed and no alarm is scheduled.
			case 3:
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
