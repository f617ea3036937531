/*
 * Stand-in for RongCloud IMKit's conversation screens: the plain screen that RongIM's start-chat
 * calls open through their rong://<package>/... URIs (declared in the manifest). It shows the title
 * given (a private chat's peer name), or the list's name; the stand-in holds no messages to show.
 */
package io.rong.imkit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

public class ConversationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		String title = uri.getQueryParameter("title");
		setTitle(title != null ? title : uri.getLastPathSegment());
		TextView view = new TextView(this);
		view.setText(getTitle());
		view.setTextSize(18);
		view.setPadding(24, 24, 24, 24);
		setContentView(view);
	}
}
