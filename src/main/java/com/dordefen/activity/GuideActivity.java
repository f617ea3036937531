/*
 * Shows the first-run guide. Its start button saves isFirst = false, opens LoginActivity, and
 * finishes so that Back does not return to the guide.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cynetia.scalendar.R;

//首次启动的引导页
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.guide_start_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Later starts skip the guide: WelcomeActivity reads this flag.
				getSharedPreferences("GuidePreferences", MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
				startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				finish();
			}
		});
	}
}
