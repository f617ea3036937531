/*
 * Shows the user's background pictures in two views that share the list bgs: an auto-advancing
 * ViewPager carousel with dot indicators, and a grid. Tapping a grid cell opens the gallery. The
 * chosen image is scaled into BGPATH and sent to ClipPictureActivity with a crop size taken from
 * the screen width, and the clipped result is uploaded for the cell that was tapped. Task results
 * arrive in BHandler, which reloads the list after a successful upload. Auto-advance is a loop:
 * runnable posts the next index to viewHandler, and each page selection schedules runnable again.
 */
package com.dordefen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordefen.adapter.MyGalleryAdapter;
import com.dordefen.adapter.MybackgroundAdapter;
import com.dordefen.app.App;
import com.dordefen.entity.BackgroundEntity;
import com.dordefen.task.GetClientPictureTask;
import com.dordefen.task.UploadClientPictureTask;
import com.dordefen.utils.DensityUtil;
import com.dordefen.utils.NetworkUtils;
import com.dordefen.utils.PhotoUtil;
import com.cynetia.scalendar.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyBackgroundActivity extends Activity implements View.OnClickListener {
	ImageView goback;
	TextView title;
	RelativeLayout layout;
	ViewPager bgViewPager;
	MybackgroundAdapter bgAdapter;
	List<BackgroundEntity> bgs;
	GridView bgGridView;
	TextView tips;
	LinearLayout viewGroup;
	Runnable runnable;
	String client_id;
	BHandler bhandler;

	/**
	 * Scratch directory for the scaled and clipped files. onDestroy deletes its contents.
	 */
	public final static String BGPATH = "/sdcard/cynetia/myBackground/";

	MyGalleryAdapter bgAdapter2;
	ImageView dot;
	ImageView[] dots;

	/**
	 * Set to false while the gallery or clip screen is open, so the carousel does not advance
	 * underneath them.
	 */
	Boolean isautoChange = true;
	int autoChangeTime = 5000;
	int selectedPosition = 0;
	/**
	 * Width-to-height ratio used to derive the crop height from clipwidth.
	 */
	double clipprecis = 1.8;
	int clipwidth = 480;
	int clipheight;

	/**
	 * Dot size and minimum carousel height, converted from dp to pixels in init.
	 */
	int widthofdot, heightofdot, minheight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_mybackground);
		init();
	}

	private void init() {
		App app = (App) this.getApplication();
		client_id = app.getUserEntity().getId();

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		clipwidth = wm.getDefaultDisplay().getWidth();
		// Example: a 1080 px wide screen gives ceil(1080/1.8) = 600 px; a 720 px screen gives 400
		// px.
		clipheight = (int) Math.ceil(clipwidth / clipprecis);
		this.widthofdot = DensityUtil.dip2px(this, 10);
		this.heightofdot = DensityUtil.dip2px(this, 10);
		this.minheight = DensityUtil.dip2px(this, 180);

		layout = (RelativeLayout) this.findViewById(R.id.mybackground_layout);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
		// The carousel is never shorter than 180dp, even when the crop height computed from the
		// width is smaller.
		lp.height = clipheight < minheight ? minheight : clipheight;
		layout.setLayoutParams(lp);

		tips = (TextView) this.findViewById(R.id.mybackground_tv);
		title = (TextView) this.findViewById(R.id.header_textview);
		goback = (ImageView) this.findViewById(R.id.close_imageview);
		goback.setOnClickListener(this);

		title.setText("背景图片");

		bgs = new ArrayList<BackgroundEntity>();

		this.bgViewPager = (ViewPager) this
				.findViewById(R.id.mybackground_viewPager);
		bgAdapter2 = new MyGalleryAdapter(this, bgs);
		bgViewPager.setAdapter(bgAdapter2);
		bgViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				setCurDot(pos);

				// Every selection, whether automatic or a manual swipe, cancels the pending
				// advance and restarts the 5-second countdown. Without removeCallbacks, several
				// advances could be queued at once.
				viewHandler.removeCallbacks(runnable);
				viewHandler.postDelayed(runnable, autoChangeTime);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// This array is sized before any data have arrived; initDot rebuilds it once the list is
		// loaded.
		dots = new ImageView[bgAdapter2.getCount()];

		viewGroup = (LinearLayout) this
				.findViewById(R.id.mybackground_viewGroup);

		// Works out the next index and wraps to 0 past the last page. Example: with 3 pages and
		// page 2 showing, it sends 0. The index travels as the message what code to viewHandler.
		runnable = new Runnable() {
			@Override
			public void run() {
				int i = bgViewPager.getCurrentItem() + 1;
				if (i >= bgAdapter2.getCount()) {
					i = 0;
				}
				if (isautoChange) {
					viewHandler.sendEmptyMessage(i);
				}

			}
		};

		bgAdapter = new MybackgroundAdapter(this, bgs);
		bgGridView = (GridView) this.findViewById(R.id.mybackground_gridview);
		bgGridView.setAdapter(bgAdapter);
		bgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, 101);
				// Remembers which cell was tapped, so that the upload after clipping targets that
				// picture.
				selectedPosition = pos;
				isautoChange = false;
			}
		});

		bhandler = new BHandler();

		if (NetworkUtils.NetworkTips(this)) {
			// The first load happens only when NetworkTips reports a connection.
			new GetClientPictureTask(this, bhandler, client_id).execute();
		}
	}

	public final class BHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// What 1 carries the loaded list. bgs is replaced by it, then both the carousel
			// (resetView2) and the grid (resetView) are pointed at the new list.
			case 1:
				bgGridView.setVisibility(View.VISIBLE);
				if (msg.obj != null) {
					bgs.clear();
					bgs = (List<BackgroundEntity>) msg.obj;
					resetView2();
					resetView();
				}
				break;
			// What 2 means the upload finished, so the list is fetched again to show the new
			// picture.
			case 2:
				new GetClientPictureTask(MyBackgroundActivity.this, bhandler,
						client_id).execute();
				Toast.makeText(MyBackgroundActivity.this, "图片上传成功",
						Toast.LENGTH_LONG).show();
				break;
			// What -1 and -2 show request-failure and parse-failure messages respectively.
			case -1:
				Toast.makeText(MyBackgroundActivity.this,
						getString(R.string.tip_requestdata), Toast.LENGTH_LONG)
						.show();
				break;
			case -2:
				Toast.makeText(MyBackgroundActivity.this,
						getString(R.string.tip_parsedata), Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setCurView(msg.what);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Auto-advance is re-enabled for every result, including a cancelled pick.
		isautoChange = true;
		if (resultCode == Activity.RESULT_OK && data != null) {

			// This is a two-step flow. Request 101 returns the gallery pick: its file path is read
			// from the media DATA column, scaled into BGPATH and sent to the clip screen as
			// request 202. Request 202 returns the clipped file, which is uploaded.
			switch (requestCode) {
			case 101:
				Uri selectedImage = data.getData();
				String[] filePathColumns = { MediaStore.Images.Media.DATA };

				Cursor c = this
						.getContentResolver()
						.query(selectedImage, filePathColumns, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePathColumns[0]);
				String picturePath = c.getString(columnIndex);
				c.close();

				String filepath = PhotoUtil.scal(picturePath, BGPATH);

				Intent i = new Intent(this, ClipPictureActivity.class);
				i.putExtra("imgpath", filepath);
				i.putExtra("clipwidth", clipwidth);
				i.putExtra("clipheight", clipheight);
				i.putExtra("cliptype", 2);
				i.putExtra("filedir", BGPATH);
				startActivityForResult(i, 202);
				break;
			case 202:
				if (NetworkUtils.NetworkTips(this)) {
					// The id stays empty unless selectedPosition is an index within bgs.
					String id = "";
					if (bgs.size() > selectedPosition) {
						id = bgs.get(selectedPosition).getId();
					}
					String picturepath = PhotoUtil.scal(
							data.getStringExtra("picturepath"),
							BGPATH);
					new UploadClientPictureTask(this, bhandler, picturepath,
							client_id, id).execute();
				}
				break;
			}
		} else {
			// A cancelled or empty result restarts the carousel timer, but only when there is more
			// than one page.
			if (bgAdapter2.getCount() > 1) {
				viewHandler.postDelayed(runnable, autoChangeTime);
			}
		}
	}

	private void initDot() {

		// Every dot shares these params; the margins are given in raw pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.widthofdot, this.heightofdot);
		lp.setMargins(4, 3, 4, 3);

		// Old dots are removed so that a reload does not add a second row of dots.
		this.viewGroup.removeAllViews();
		dots = null;

		dots = new ImageView[bgAdapter2.getCount()];
		for (int i = 0; i < bgAdapter2.getCount(); i++) {
			dot = new ImageView(this);
			dot.setLayoutParams(lp);
			dots[i] = dot;
			dots[i].setTag(i);
			dots[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag set in the loop holds the dot's index, so tapping a dot jumps to
					// that page.
					int position = (Integer) v.getTag();
					setCurView(position);
				}
			});
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.ic_focus_select);
			} else {
				dots[i].setBackgroundResource(R.drawable.ic_focus);
			}
			viewGroup.addView(dots[i]);
		}
	}

	/**
	 * 设置当前页
	 * 
	 * @param position
	 */
	private void setCurView(int position) {
		// Negative indexes and indexes above the count are ignored.
		if (position < 0 || position > bgAdapter2.getCount()) {
			return;
		}
		bgViewPager.setCurrentItem(position);
	}

	/**
	 * 设置小点
	 * 
	 * @param position
	 */
	private void setCurDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			if (position == i) {
				dots[i].setBackgroundResource(R.drawable.ic_focus_select);
			} else {
				dots[i].setBackgroundResource(R.drawable.ic_focus);
			}
		}
	}

	public void resetView() {
		// Hands the list to the grid adapter through its static field before the grid is
		// refreshed.
		MybackgroundAdapter.bgs = this.bgs;
		bgAdapter.notifyDataSetChanged();
	}

	public void resetView2() {
		// With an empty list, the carousel and tips keep whatever visibility the layout gave them.
		if (bgs.size() != 0) {
			tips.setVisibility(View.VISIBLE);
			layout.setVisibility(View.VISIBLE);

			bgAdapter2.setdata(this.bgs);
			bgViewPager.setCurrentItem(selectedPosition);

			// Dots and auto-advance are set up only when there is more than one page to cycle
			// through.
			if (bgAdapter2.getCount() > 1) {
				// 根据数量数据增加小点
				this.initDot();
				this.setCurDot(selectedPosition);

				this.viewHandler.postDelayed(runnable, autoChangeTime);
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
		super.onDestroy();
		// Drops any queued advance or page message, so the loop stops once the activity is gone.
		viewHandler.removeCallbacksAndMessages(null);
		PhotoUtil.deleteAllFiles(new File(BGPATH));
	}
}
