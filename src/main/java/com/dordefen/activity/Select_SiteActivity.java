/*
 * Builds a court-booking board: a header row of six days starting today, a column of 31 half-hour
 * marks from 8:00 to 23:00, and 248 grid items for the RecyclerView. Each block of 31 consecutive
 * items starts with a court label followed by 30 slots. Each slot's state and price come from
 * fixed index ranges, not from data. The only click handled is the close image, which finishes the
 * page.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordefen.adapter.SiteItemAdapter;
import com.dordefen.constant.Constant;
import com.dordefen.layoutmanger.FullyGridLayoutManager;
import com.dordefen.utils.DensityUtil;
import com.cynetia.scalendar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Description 选择场次页面
 */
public class Select_SiteActivity extends Activity implements View.OnClickListener {
	List<SiteItemAdapter.SiteItem2> items;
	RecyclerView recyclerView;
	SiteItemAdapter adapter;
	ImageView goback;
	TextView title;
	LinearLayout dateLayout;
	LinearLayout timeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_site);
		init();
	}

	private void init() {
		title = (TextView) findViewById(R.id.header_textview);
		title.setText("选择场次");
		goback = (ImageView) findViewById(R.id.close_imageview);
		goback.setOnClickListener(this);
		dateLayout = (LinearLayout) findViewById(R.id.select_site_datelayout);
		timeLayout = (LinearLayout) findViewById(R.id.select_site_timelayout);
		recyclerView = (RecyclerView) findViewById(R.id.select_site_recyclerview);
		
		int numOfDate = 6;
		SimpleDateFormat sdf1 = new SimpleDateFormat("EE");
		SimpleDateFormat sdf2 = new SimpleDateFormat("M月d日");
		Calendar cal = Calendar.getInstance();
		List<String> dates = new ArrayList<String>();
		
		// Each pass formats the calendar's current time as the short weekday name, a line break,
		// then month and day, and then moves the calendar on by one day.
		for(int i = 0; i < numOfDate; i++){
			long longtime = cal.getTimeInMillis();
			dates.add(sdf1.format(longtime) + "\n" + sdf2.format(longtime));
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Clearing first keeps a repeated init from doubling the labels.
		dateLayout.removeAllViews();
		for (String str : dates) {
			TextView tv = new TextView(dateLayout.getContext());
			// Integer division splits the display width into six equal label widths.
			tv.setWidth(Constant.DISPLAYWIDTH/numOfDate);
			tv.setGravity(Gravity.CENTER);
			tv.setText(str);
			dateLayout.addView(tv);
		}
		
		// 从8:00起每半小时一个时间点
		int numOfTime = 31;
		List<String> times = new ArrayList<String>();
		int hours = 8;
		for (int i = 0; i < numOfTime; i++) {
			// Even indexes give ":00"; odd ones give ":30" and then advance the hour, so i = 0
			// gives 8:00, i = 1 gives 8:30, and i = 30 gives 23:00.
			if (i%2 == 0) {
				times.add(hours+":00");
			} else {
				times.add(hours+":30");
				++hours;
			}
		}
		timeLayout.removeAllViews();
		for (String str : times) {
			TextView tv = new TextView(timeLayout.getContext());
			tv.setHeight(DensityUtil.dip2px(this, 40F));
			tv.setGravity(Gravity.CENTER);
			tv.setText(str);
			timeLayout.addView(tv);
		}

		FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(recyclerView.getContext(), numOfTime);
		gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(gridLayoutManager);
		String rid = null;
		String stime = null;
		int rc = 8;
		// 共248个
		items = new ArrayList<SiteItemAdapter.SiteItem2>();
		// 248 = 8 × 31, so there are eight blocks, with labels "1号场" to "8号场" at i = 0, 31, …,
		// 217.
		for (int i = 0; i < 248; i++) {
			if (i%numOfTime == 0) {
				// 每行首项为场地名
				rid = String.valueOf(i / numOfTime + 1) + "号场";
				items.add(new SiteItemAdapter.SiteItem2(-1, rid, null, null));
			} else {
				// For k = i % 31 the slot spans times[k-1] to times[k]; i = 32 gives "8:00-8:30"
				// on court 2.
				stime = times.get(i % numOfTime - 1) + "-"
						+ times.get((i % numOfTime));
				// The order of the checks decides the state: first 0 with no price, then 2 at ￥12,
				// else 1 at ￥15; for example i = 20 falls into the second branch and i = 40 into
				// the third.
				if (i < 9 || i == 15 || i == 16 || i == 95 || i == 96 || i == 97 || i > 217) {
					items.add(new SiteItemAdapter.SiteItem2(0, null, null, rid));
				} else if (i < 34 || i == 75 || i == 76 || i == 98 || i == 99 || i == 97 || i > 201) {
					items.add(new SiteItemAdapter.SiteItem2(2, "￥12", stime,
							rid));
				} else {
					items.add(new SiteItemAdapter.SiteItem2(1, "￥15", stime, rid));
				}

			}

		}

		// rc is passed to the adapter unchanged.
		adapter = new SiteItemAdapter(this, items, rc);
		recyclerView.setAdapter(adapter);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_imageview:
			finish();
			break;
		default:
			break;
		}
	}

}
