/*
 * Shows the signed-in user's wallet records in a ListView. init binds an adapter to an empty list
 * and, if NetworkTips allows, starts GetWalletDetailsTask with the user's token, a WHandler and
 * the user id. WHandler takes the reply: what 0 carries the record list in obj, while -1 and -2
 * show request and parse error toasts.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordefen.adapter.WalletDetailsAdapter;
import com.dordefen.app.App;
import com.dordefen.entity.WalletDetailEntity;
import com.dordefen.task.GetWalletDetailsTask;
import com.dordefen.utils.NetworkUtils;
import com.cynetia.scalendar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单明细页
 */
public class WalletDetailsActivity extends Activity implements View.OnClickListener{
	TextView title;
	ListView WlistView;
	ImageView goback;
	List<WalletDetailEntity> list;
	WalletDetailsAdapter WAdapter;
	WHandler Whandler;

	App app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_walletdetails);
		// The field is set here, but init fetches the same application object into a local of the
		// same name and uses that.
		app=(App) getApplication();
		init();
	}

	private void init(){
		App app = (App)getApplication();
		String client_id = app.getUserEntity().getId();
		title=(TextView) findViewById(R.id.header_textview);
		title.setText("账单明细");
		goback=(ImageView) findViewById(R.id.close_imageview);
		goback.setOnClickListener(this);
		WlistView=(ListView) findViewById(R.id.walletdetail_listview);
		list=new ArrayList<>();
		 WAdapter=new WalletDetailsAdapter(this, list);
		
		WlistView.setAdapter(WAdapter);

		Whandler = new WHandler();

		// Without a network nothing is requested and the list stays empty.
		if(NetworkUtils.NetworkTips(WalletDetailsActivity.this)){
			String token=app.getUserEntity().getToken();
			new GetWalletDetailsTask(WalletDetailsActivity.this, token, Whandler, client_id).execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.close_imageview:
			finish();
			break;
		}
	}

	public class WHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					// clear empties the list held before the swap; the field then points to the
					// received list.
					list.clear();
					list = (List<WalletDetailEntity>) msg.obj;
					// An empty reply shows a toast and returns before UpdateData, so the adapter
					// gets no new data.
					if(list.size() == 0){
						ToastNotice("暂无记录，请返回重试！");
						return;
					}
					// The adapter is handed the newly received list.
					WAdapter.UpdateData(list);
				}
				break;
			
			case -1:
				// 服务器请求失败
				ToastNotice(getString(R.string.tip_requestdata));
				break;

			case -2:
				// 数据解析失败
				ToastNotice(getString(R.string.tip_parsedata));
				break;

			default:
				break;
			}
		}
	}

	private void ToastNotice(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}
}
