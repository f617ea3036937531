/*
 * Shows system notices by loading the server page at Constant.url plus "/notice.php" into a
 * WebView. The page loads only when NetworkUtils.NetworkTips reports a connection; otherwise the
 * view stays empty. The back icon finishes the activity.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordefen.constant.Constant;
import com.dordefen.utils.NetworkUtils;
import com.cynetia.scalendar.R;

/**
 * @Description: 系统通知栏
 * 
 */
public class NoticeActivity extends Activity{
	WebView webView;
	TextView title;
	ImageView backicon_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noticelayout);
		
		backicon_btn = (ImageView)findViewById(R.id.id_backicon);
		title = (TextView)findViewById(R.id.id_myappointmenthead_tv);
		title.setText("系统消息");
		webView = (WebView)findViewById(R.id.webView1);
		if (NetworkUtils.NetworkTips(NoticeActivity.this)) {
			// Loaded once in onCreate; returning to this screen does not reload it.
			webView.loadUrl(Constant.url+"/notice.php");
		}
		backicon_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				NoticeActivity.this.finish();
			}
		});
	}
	
	
}
