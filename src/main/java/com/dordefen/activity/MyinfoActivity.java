/*
 * Shows the logged-in user's profile as a list of label/value rows and opens an editor for the row
 * that is tapped. initView copies fields from the App's user entity. getdata then fills the fixed
 * InfoEntity rows, builds an anonymous BaseAdapter over mDate and sets the item click listener. A
 * row click sends the row id as a "Code" extra with the current value. onActivityResult maps the
 * returned resultCode back to the same row, changes its value in place and redraws the list. When
 * the activity is destroyed, the user entity is posted to MyFragment's static handler.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordefen.app.App;
import com.dordefen.entity.InfoEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.fragment.MyFragment;
import com.cynetia.scalendar.R;

import java.util.ArrayList;

public class MyinfoActivity extends Activity{
	/**
	 * Rows in display order; the adapter and the click listener both index this list by position.
	 */
	ArrayList<InfoEntity> mDate;    // 定义一个列表
	BaseAdapter adapter;
	ListView listView;              // 定义一个ListView

	/**
	 * Each row is kept in its own field so onActivityResult can change a row directly and then
	 * call notifyDataSetChanged to redraw it.
	 */
	InfoEntity avatarItem = new InfoEntity();        // 头像
	InfoEntity backgroundItem = new InfoEntity();    // 背景图片
	InfoEntity nameItem = new InfoEntity();          // 昵称
	InfoEntity genderItem = new InfoEntity();        // 性别
	InfoEntity birthdayItem = new InfoEntity();      // 生日
	InfoEntity phoneItem = new InfoEntity();         // 电话
	InfoEntity emailItem = new InfoEntity();          // 邮箱
	InfoEntity wechatItem = new InfoEntity();         // 微信号
	InfoEntity qqItem = new InfoEntity();             // QQ
	InfoEntity addressItem = new InfoEntity();        // 地址
	InfoEntity unusedItem = new InfoEntity();         // 这是备用的
	InfoEntity signatureItem = new InfoEntity();      // 个性签名
	ImageView search_icon, back_icon;              // 保存，返回  图标
	TextView myappointmenthead_tv;     //  "个人资料"标题

	/**
	 * Copied from the user entity in initView and passed as extras to ClientCenterActivity.
	 */
	String client_id, client_name, client_phone, client_address;
	UserEntity userEntity;
	App app;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo);
		//  第一步：将控件initView
		initView();
		
		//  第二步：先给控件添加数据
		search_icon.setImageResource(R.drawable.baocun);
		myappointmenthead_tv.setText("个人资料");
		
		//  第三步：给控件设置监听
		search_icon.setVisibility(View.VISIBLE);
		// Replaces the image set a few lines above, so the icon that shows is this one, and
		// tapping it opens ClientCenterActivity.
		search_icon.setImageResource(R.drawable.personal_center_icon);
		search_icon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyinfoActivity.this, ClientCenterActivity.class);
				intent.putExtra("client_id", client_id);
				intent.putExtra("client_name", client_name);
				intent.putExtra("phone", client_phone);
				intent.putExtra("address", client_address);
				startActivity(intent);
			}
		});

		back_icon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		// Must run before setAdapter: adapter is only assigned inside getdata, so calling
		// setAdapter earlier would pass null.
		getdata();
		listView.setAdapter(adapter);
	}
	
// 获取控件，并初始化
	private void initView() {
		// Every later read of userEntity depends on the App already holding a user entity at this
		// point.
		app = (App) getApplication();
		userEntity = app.getUserEntity();
		client_id = userEntity.getId();
		client_name = userEntity.getClient_name();
		client_address = userEntity.getAddress();
		client_phone = userEntity.getPhone();
		listView = (ListView)findViewById(R.id.id_myinfo_lv);

		mDate = new ArrayList<InfoEntity>();
		search_icon = (ImageView)findViewById(R.id.id_search_icon);

		myappointmenthead_tv = (TextView)findViewById(R.id.id_myappointmenthead_tv);
		back_icon = (ImageView)findViewById(R.id.id_backicon);
		
	}
	
	//  填充列表数据，创建adapter并设置条目点击监听
	private void getdata()
	{
		// The id, not the position, decides the layout in getView, the editor opened on click, and
		// the row updated in onActivityResult.
		avatarItem.setId(1);
		avatarItem.setLeft("头像");
		// The avatar row's right text holds the phone number, which getView shows under the
		// picture.
		avatarItem.setRight(userEntity.getPhone());
		avatarItem.setTouxiang(userEntity.getPortraotUri());

		backgroundItem.setId(2);
		backgroundItem.setLeft("背景图片");
		backgroundItem.setRight("");

		nameItem.setId(3);
		nameItem.setLeft("昵称");
		nameItem.setRight(userEntity.getClient_name());

		genderItem.setId(4);
		genderItem.setLeft("性别");
		genderItem.setRight(userEntity.getGender());

		birthdayItem.setId(5);
		birthdayItem.setLeft("生日");
		birthdayItem.setRight(userEntity.getBirthday());

		phoneItem.setId(6);
		phoneItem.setLeft("电话");
		phoneItem.setRight(userEntity.getPhone());

		emailItem.setId(7);
		emailItem.setLeft("邮箱");
		emailItem.setRight(userEntity.getEmail());

		wechatItem.setId(8);
		wechatItem.setLeft("微信");
		wechatItem.setRight(userEntity.getWechat());

		qqItem.setId(9);
		qqItem.setLeft("QQ");
		qqItem.setRight(userEntity.getQq());

		addressItem.setId(10);
		addressItem.setLeft("地址");
		addressItem.setRight(userEntity.getAddress());

		signatureItem.setId(12);
		signatureItem.setLeft("个性签名");
		signatureItem.setRight(userEntity.getNotes());

		// Insertion order is display order, so moving an add call moves the row without changing
		// the editor it opens.
		mDate.add(avatarItem);
		mDate.add(backgroundItem);
		mDate.add(nameItem);
		mDate.add(genderItem);
		mDate.add(birthdayItem);		
		mDate.add(emailItem);
		mDate.add(wechatItem);
		mDate.add(qqItem);		
		mDate.add(addressItem);
		mDate.add(signatureItem);
	
// 重写adapter中的getView   
		adapter = new BaseAdapter(){	
		
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				LayoutInflater inflater = getLayoutInflater();
				View view;
				// Id 1 uses myinfoitem2, which shows the label, the avatar bitmap and the right
				// text below it. Id 6 uses myinfoitem1 with the note_select2 arrow image. All
				// other ids use myinfoitem1 with the value blanked when it is empty.
				if(mDate.get(position).getId() == 1)		//头像 id 为 1
				{
					view = inflater.inflate(R.layout.myinfoitem2, null);
					TextView left_tv = (TextView)view.findViewById(R.id.id_myinfoitem2_left_tv);
					ImageView touxiang = (ImageView)view.findViewById(R.id.id_myinfo_touxiang_img);
					TextView tv_phone = (TextView)view.findViewById(R.id.id_myinfoitem2_down_tv);
					
					left_tv.setText(mDate.get(position).getLeft());
					touxiang.setImageBitmap(mDate.get(position).getTouxiang());
					tv_phone.setText(mDate.get(position).getRight());
					
				}else if(mDate.get(position).getId() == 6)			//电话 id 为6
				{
					view = inflater.inflate(R.layout.myinfoitem1, null);
					TextView left_tv = (TextView)view.findViewById(R.id.id_myinfo_left_tv);
					TextView right_tv = (TextView)view.findViewById(R.id.id_myinfo_right_tv);
					ImageView go_img = (ImageView)view.findViewById(R.id.id_go_img);
					left_tv.setText(mDate.get(position).getLeft());
					go_img.setImageResource(R.drawable.note_select2);
					right_tv.setText(mDate.get(position).getRight());
				}else			//其他条目
				{
					view = inflater.inflate(R.layout.myinfoitem1, null);
					TextView left_tv = (TextView)view.findViewById(R.id.id_myinfo_left_tv);
					TextView right_tv = (TextView)view.findViewById(R.id.id_myinfo_right_tv);
					left_tv.setText(mDate.get(position).getLeft());
					String right = mDate.get(position).getRight();
					// Both a null value and the literal text "null" are shown as an empty string.
					if(right == null || right.equals("null")) {//如果为空，则显示  ""
						right = "";
					}
					right_tv.setText(right);
					
				}
				return view;
			}

			@Override
			public long getItemId(int position) {
				// Item ids are just positions; the click listener reads the row's own id through
				// getItem instead.
				return position;
			}

			@Override
			public Object getItem(int position) {
				return mDate.get(position);
			}

			@Override
			public int getCount() {
				Log.i("Size", "" + mDate.size());  // 数组的大小
				return mDate.size();
			}
			
		};
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Switching on the row id keeps each editor tied to its row whatever position the
				// row has.
				int type = ((InfoEntity)adapter.getItem(position)).getId();
				// Prepared for ModifyInfoActivity; cases 4 and 5 redirect it to UpdateInfoActivity
				// with setClass, and cases 1 and 2 use separate intents.
				Intent intent = new Intent(MyinfoActivity.this, ModifyInfoActivity.class);
				switch (type) {
				case 1:     // 修改头像
					Intent pictureIntent = new Intent(MyinfoActivity.this, SelectPictureActivity.class);
					pictureIntent.putExtra("phone", userEntity.getPhone());
					// onActivityResult does not check request code 10; a resultCode of 1 reloads
					// the avatar from userEntity whatever the request was.
					startActivityForResult(pictureIntent, 10);
					break;
				case 2:     // 背景图片
					Intent backgroundIntent = new Intent(MyinfoActivity.this, MyBackgroundActivity.class);
					startActivity(backgroundIntent);
					break;
					
				case 3:  // 修改昵称
					// Code is the row id as a string and item is the row's current value. The
					// returned resultCode is matched against the same numbers, e.g. resultCode 3
					// updates nameItem.
					intent.putExtra("Code", "3");
					intent.putExtra("item", ((InfoEntity)adapter.getItem(position)).getRight());
					startActivityForResult(intent, 1);
					Log.i("3", "3");
					break;
					
				case 4:   //修改性别
					intent.setClass(MyinfoActivity.this,UpdateInfoActivity.class );
					intent.putExtra("Code", "4");
					intent.putExtra("item", ((InfoEntity)adapter.getItem(position)).getRight());
					startActivityForResult(intent, 1);
					
					break;
				case 5:    	// 修改生日
					intent.setClass(MyinfoActivity.this, UpdateInfoActivity.class);
					intent.putExtra("Code", "5");
					intent.putExtra("item", ((InfoEntity)adapter.getItem(position)).getRight());
					startActivityForResult(intent, 1);
					
					break;
				case 7:    // 修改邮箱
					intent.putExtra("Code", "7");
					intent.putExtra("item", ((InfoEntity)adapter.getItem(position)).getRight());
					startActivityForResult(intent, 1);
					break;
				case 8: 
					intent.putExtra("Code", "8");
					intent.putExtra("item", ((InfoEntity)adapter.getItem(position)).getRight());
					startActivityForResult(intent, 1);
					break;
				
				case 9: 
					intent.putExtra("Code", "9");
					intent.putExtra("item", ((InfoEntity)adapter.getItem(position)).getRight());
					startActivityForResult(intent, 1);
					break;
				
				case 10: 
					intent.putExtra("Code", "10");
					intent.putExtra("item", ((InfoEntity)adapter.getItem(position)).getRight());
					startActivityForResult(intent, 1);
					break;
				
				case 11: 
					intent.putExtra("Code", "11");
					intent.putExtra("item", ((InfoEntity)adapter.getItem(position)).getRight());
					startActivityForResult(intent, 1);
					break;
				case 12: 
					intent.putExtra("Code", "12");
					intent.putExtra("item", ((InfoEntity)adapter.getItem(position)).getRight());
					startActivityForResult(intent, 1);
					break;
				default:
					break;
				}
				((InfoEntity)adapter.getItem(position)).getId();
			}
			
		});
	}
	/*
	 * 当子界面返回数据到这个界面时的参数接收
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If data is null, getStringExtra throws, the catch logs it, and result stays null. A row
		// updated with null is then shown blank by getView.
		String result = null;
		try {
			result=data.getStringExtra("result");
			
		} catch (Exception e) {
			Log.i("Test", "Error");
		}
		
		switch (resultCode) {
		case 1:    //修改头像
			Log.i("result", "11111111111111111111111");
			Bitmap touxiang = userEntity.getPortraotUri();
			avatarItem.setTouxiang(touxiang);
			adapter.notifyDataSetChanged();
			break;
		case 3:   //修改名字
			Log.i("result", "修改名字成功咯");
			nameItem.setRight(result);
			adapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		case 4:  //修改性别
			genderItem.setRight(result);
			adapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		case 5:
			birthdayItem.setRight(result);
			adapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		case 6:
			phoneItem.setRight(result);
			adapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		case 7:
			emailItem.setRight(result);
			adapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		case 8:
			wechatItem.setRight(result);
			adapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		case 9:
			qqItem.setRight(result);
			adapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		case 10:
			addressItem.setRight(result);
			adapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		case 11:
			unusedItem.setRight(result);
			adapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		case 12:
			signatureItem.setRight(result);
			adapter.notifyDataSetChanged();
			Log.i("result", "OKOKOKOKOK");
			break;
		default:
			break;
		}			
		
		// RESULT_OK is -1, so this branch never overlaps the resultCode cases above; it reads a
		// "touxiang" Bitmap extra into both the user entity and the avatar row.
		if (requestCode == 0) {   // 修改头像之后的获取头像信息
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					if (data.getExtras() != null) {
						Log.i("Result", "1111111111111111");
						Bitmap touxiang =  (Bitmap) data.getExtras().get(
								"touxiang");
						userEntity.setPortraotUri(touxiang);
						avatarItem.setTouxiang(userEntity.getPortraotUri());
						Log.i("Result", "1111111111111111");
						adapter.notifyDataSetChanged();
						Log.i("Result", "1111111111111111");
					}
				}
			}
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Assumes MyFragment.handler has already been set; the message carries the possibly edited
		// user entity in obj, and its what is 0.
		Handler meHandler = MyFragment.handler;
		Message msg = new Message();
		msg.obj = userEntity;
		meHandler.sendMessage(msg);
	}
}
