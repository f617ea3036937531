/*
 * Lets the user look up another user by phone number to add as a friend. Tapping the search icon
 * starts LoadInfoTask with the typed text and aSHandler. The handler either forwards the found
 * profile to SearchResultActivity and closes this screen, or reports that no user exists.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordefen.entity.SearchInfoEntity;
import com.dordefen.task.LoadInfoTask;
import com.cynetia.scalendar.R;

public class SearchActivity extends Activity{
	ImageView search_icon;
	EditText search_phone_et;
	ImageView back_img;
	TextView tv_head;
	
	/**
	 * Created with the activity on the main thread, so it is ready before any search starts.
	 */
	AfterSearchHandler aSHandler = new AfterSearchHandler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend);
		
		search_icon = (ImageView)findViewById(R.id.id_search_icon);
		search_phone_et = (EditText)findViewById(R.id.id_search_phone_et);
		back_img = (ImageView)findViewById(R.id.id_backicon);
		tv_head = (TextView)findViewById(R.id.id_myappointmenthead_tv);
		tv_head.setText("添加好友");
		search_icon.setImageResource(R.drawable.search_);
		search_icon.setVisibility(View.VISIBLE);
		search_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String phone = search_phone_et.getText().toString();
				
				// There is no local validation here: whatever is typed, including empty text, is
				// passed to the task, and each tap starts a new task.
				new LoadInfoTask(SearchActivity.this, aSHandler, phone).execute();
			}
		});
		
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	
	public class AfterSearchHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.obj != null){
				// A non-null obj is taken as the found profile, and each of its fields is copied
				// into an extra of a matching name.
				SearchInfoEntity sie = (SearchInfoEntity)msg.obj;
				Intent intent = new Intent(SearchActivity.this,SearchResultActivity.class);
				intent.putExtra("email",sie.getEmail());
				intent.putExtra("client_name", sie.getClient_name());
				intent.putExtra("server", sie.getServer());
				intent.putExtra("realname", sie.getRealname());
				intent.putExtra("gender", sie.getGender());
				intent.putExtra("birthday", sie.getBirthday());
				intent.putExtra("qq", sie.getQq());
				intent.putExtra("phone", sie.getPhone());
				intent.putExtra("id", sie.getId());
				intent.putExtra("touxiang", sie.getTouxiang());
				intent.putExtra("address", sie.getAddress());
				
				startActivity(intent);
				// finish removes the search screen, so going back from the result screen skips it.
				finish();
				
				
			}else{
				// With no profile, only what 0 shows the not-found message; any other code is
				// silently ignored.
				if(msg.what == 0){
					Toast.makeText(SearchActivity.this, "该用户不存在，请返回重试！", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
		
	}
}
