/*
 * Shows an account profile screen in one of two modes, chosen by the "isclient" argument that
 * onAttach copies into fields before onCreateView reads them. In own-account mode it fills the
 * views from the App's UserEntity, opens ModifyInfoActivity with a field code when a row is
 * tapped, and logs out by clearing saved preferences. In client mode it fills the views from the
 * App's SearchInfoEntity, blanking text that reads "null", and its taps move to the calendar,
 * client center or chat screens. The onClick method dispatches by view id, and each case acts in
 * only one of the two modes.
 */
package com.dordefen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordefen.activity.ClientCenterActivity;
import com.dordefen.activity.Clients_CalendarActivity;
import com.dordefen.activity.LoginActivity;
import com.dordefen.activity.ModifyInfoActivity;
import com.dordefen.app.App;
import com.dordefen.entity.SearchInfoEntity;
import com.dordefen.entity.UserEntity;
import com.cynetia.scalendar.R;

import io.rong.imkit.RongIM;

public class AccountFragment extends Fragment implements OnClickListener{
	public 	TextView name_layout_tv, sex_layout_tv, tv_account_username,
	  tv_account_email, phone_layout_tv, address_layout_tv, QQ_layout_tv,
	  birthday_layout_tv, server_tv;
	LinearLayout phone_layout, QQ_layout, address_layout, name_layout,
	  birthday_layout, sex_layout, exit_layout, service_layoutLayout;
	LinearLayout diaplay_layout ;
	App app ;
	UserEntity ue ;
	SearchInfoEntity sie ;
	String email ,phone ,address ;
	
	ImageView img_account_face ,img_chat ,img_chat_left;
	
	/**
	 * Starts as false and is replaced in onAttach, so views are only set up after the argument has
	 * been read.
	 */
	Boolean isclient =false ;
	String client_id ,server ,gender ,realname ,birthday 
	,qq ,username ;
	

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Reads the fragment arguments here so they are ready before onCreateView picks a mode;
		// this needs a non-null arguments bundle.
		isclient = getArguments().getBoolean("isclient",false) ;
		client_id = getArguments().getString("client_id",null) ;
		// Without a "username" argument the name falls back to "demo_user"; address, phone and
		// email fall back to empty strings.
		username = getArguments().getString("username", "demo_user");
		address = getArguments().getString("address","") ;
		phone = getArguments().getString("phone","") ;
		email = getArguments().getString("email","") ;
	}
	public  View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.tab_fragment_account, container, false);
		// Both entities are held by the Application object, so they are shared with the rest of
		// the app rather than passed in.
		app = (App) getActivity().getApplication() ;
		ue = app.getUserEntity() ;
		try{
			// If this getter throws, the error is only logged and sie keeps its previous value;
			// the client branch below reads sie, so it needs this lookup to have returned an
			// entity.
			sie = app.getSearchInfoEntity() ;
		}catch(Exception e){
			Log.i("Error","Error") ;
			}
		img_account_face = (ImageView) view.findViewById(R.id.id_img_account_face);
		tv_account_username = (TextView) view.findViewById(R.id.id_tv_account_username);
		tv_account_email = (TextView) view.findViewById(R.id.id_tv_account_email);
		img_chat_left =(ImageView) view.findViewById(R.id.id_chat_left) ;
		
		name_layout_tv = (TextView) view.findViewById(R.id.id_name_layout_tv);
		sex_layout_tv = (TextView) view.findViewById(R.id.id_sex_layout_tv);
		phone_layout_tv = (TextView) view.findViewById(R.id.id_phone_layout_tv);
		address_layout_tv = (TextView) view.findViewById(R.id.id_address_layout_tv);
		birthday_layout_tv = (TextView) view.findViewById(R.id.id_birthday_layout_tv);
		QQ_layout_tv = (TextView) view.findViewById(R.id.id_QQ_layout_tv);
		server_tv = (TextView) view.findViewById(R.id.id_server_tv);


		diaplay_layout=(LinearLayout) view.findViewById(R.id.id_diaplay_layout);
		service_layoutLayout =(LinearLayout) view.findViewById(R.id.clients_account_servicelayout) ;
		img_chat = (ImageView) view.findViewById(R.id.id_chat) ;
		name_layout = (LinearLayout) view.findViewById(R.id.id_name_layout);
		sex_layout = (LinearLayout) view.findViewById(R.id.id_sex_layout);
		address_layout = (LinearLayout) view.findViewById(R.id.id_address_layout);
		birthday_layout = (LinearLayout) view.findViewById(R.id.id_birthday_layout);
		phone_layout =(LinearLayout) view.findViewById(R.id.id_phone_layout) ;
		QQ_layout =(LinearLayout) view.findViewById(R.id.id_QQ_layout) ;
		exit_layout =(LinearLayout) view.findViewById(R.id.id_exit_layout) ;
		// These listeners are attached in both modes; onClick then checks isclient so each tap
		// acts in only one mode.
		img_account_face.setOnClickListener(this);
		img_chat.setOnClickListener(this);
		tv_account_username.setOnClickListener(this);
		tv_account_email.setOnClickListener(this);
		img_chat_left.setOnClickListener(this) ;
		service_layoutLayout.setOnClickListener(this) ;
		// Own-account mode: the chat icon and the extra display area are hidden, and the header
		// shows the logged-in user's name and email.
		if(!isclient){
			img_chat.setVisibility(View.GONE) ;
			tv_account_username.setText(ue.getClient_name());
			diaplay_layout.setVisibility(View.GONE);
			tv_account_email.setText(ue.getEmail());
			exit_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
							
							// Clearing the whole "userInfo" file and committing synchronously
							// makes sure the stored login is gone before LoginActivity starts.
							SharedPreferences spout = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);  
							SharedPreferences.Editor ed  = spout.edit();  
							ed.clear();  
							ed.commit();

				    		Intent intent = new Intent(getActivity(),LoginActivity.class);
				    		startActivity(intent) ;
				    		// Finishing the host activity keeps Back from returning to the
				    		// logged-out account screen.
				    		getActivity().finish();
				}
			});
			
		
		
	//第二项鼠标监听器，获取真实名字
		name_layout.setOnClickListener(new OnClickListener() {
		
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), ModifyInfoActivity.class);
			// The "Code" extra tells ModifyInfoActivity which field to edit: "4" to "8" here cover
			// the profile rows, and "1" and "2" in onClick cover the name and email; every one
			// uses request code 1.
			intent.putExtra("Code", "4");
			startActivityForResult(intent, 1);
		}
	});
		
	//第三项鼠标监听器，获取性别
		sex_layout.setOnClickListener(new OnClickListener() {
		
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), ModifyInfoActivity.class);
			intent.putExtra("Code", "5");
			startActivityForResult(intent, 1);
		}
	});
	//第四项鼠标监听器，获取地址
		address_layout.setOnClickListener(new OnClickListener() {
	
		
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), ModifyInfoActivity.class);
			intent.putExtra("Code", "6");
			startActivityForResult(intent, 1);
			Log.i("Layout","address_layout") ;
			
		}
	});
	
	//第五项鼠标监听器，获取出生日期
		birthday_layout.setOnClickListener(new OnClickListener() {
		
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), ModifyInfoActivity.class);
			intent.putExtra("Code", "7");
			startActivityForResult(intent, 1);
		}
	});
	//第七项鼠标监听器，获取QQ
		QQ_layout.setOnClickListener(new OnClickListener() {
		
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), ModifyInfoActivity.class);
			intent.putExtra("Code", "8");
			startActivityForResult(intent, 1);
		}
	});
	
	
			// Row values are taken from the UserEntity once, when the view is built.
			name_layout_tv.setText(ue.getRealname()) ;
			sex_layout_tv.setText(ue.getGender()) ;
			phone_layout_tv.setText(ue.getPhone()) ;
			address_layout_tv.setText(ue.getAddress()) ;
			birthday_layout_tv.setText(ue.getBirthday()) ;
			QQ_layout_tv.setText(ue.getQq()) ;
		}else{
			img_chat.setVisibility(View.VISIBLE) ;
			 // A stored value of the literal text "null" is shown as blank; for example a gender
			 // saved as "null" leaves the row empty, while any other text is shown unchanged.
			 tv_account_username.setText(
					 this.username.equals("null")? "":this.username);
			 
			 tv_account_email.setText(this.sie.getEmail().equals("null")? "":this.sie.getEmail());
			 name_layout_tv.setText(this.sie.getRealname().equals("null")? "":this.sie.getRealname());
			 sex_layout_tv.setText(this.sie.getGender().equals("null")? "":this.sie.getGender());
			 phone_layout_tv.setText(this.sie.getPhone().equals("null")? "":this.sie.getPhone());
			 address_layout_tv.setText(this.sie.getAddress().equals("null")? "" : this.sie.getAddress());
			 birthday_layout_tv.setText(this.sie.getBirthday().equals("null")? "" : this.sie.getBirthday());
			 QQ_layout_tv.setText(this.sie.getQq().equals("null")? "" : this.sie.getQq());
			 
			 // A client without an avatar bitmap gets the launcher icon instead of an empty image.
			 if(sie.getTouxiang()!=null){
				 img_account_face.setImageBitmap(this.sie.getTouxiang()) ;
			 }else{
				img_account_face.setImageResource(R.drawable.ic_launcher) ;
			 }
		}
	
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// Each case first checks isclient; for example, tapping the username in client mode falls
		// through to break and does nothing.
		switch (v.getId()){
		case R.id.id_img_account_face :
			if(isclient){
				Intent intent = new Intent() ;
				// The calendar screen expects the keys "clientID" and "client_phone", which differ
				// from the "client_id" and "phone" keys sent to ClientCenterActivity below.
				intent.setClass(getActivity(), Clients_CalendarActivity.class);
				intent.putExtra("isaccount", true) ;
				intent.putExtra("clientID", this.client_id) ;
				intent.putExtra("username", this.username) ;
				intent.putExtra("address", this.address) ;
				intent.putExtra("client_phone", this.phone) ;
				startActivity(intent);
				// The host activity is finished, so the calendar replaces this screen instead of
				// stacking on top of it.
				getActivity().finish();	 
			}
			break ;
		case R.id.id_tv_account_username :
			if(!isclient){
				Intent i1 = new Intent(getActivity(), ModifyInfoActivity.class);
				i1.putExtra("Code", "1");
				startActivityForResult(i1, 1);
			}
			break ;
		case R.id.id_tv_account_email :
			if(!isclient){
				Intent i1 = new Intent(getActivity(), ModifyInfoActivity.class);
				i1.putExtra("Code", "2");
				startActivityForResult(i1, 1);
			}
			break ;
		case R.id.clients_account_servicelayout :
			if(isclient){
				Intent intent = new Intent(getActivity() ,ClientCenterActivity.class) ;
				intent.putExtra("client_id", this.client_id) ;
				intent.putExtra("client_name", this.username) ;
				intent.putExtra("phone", this.phone) ;
				intent.putExtra("address", this.address) ;
				startActivity(intent) ;
				getActivity().finish() ;
			}
			break ;
		// The left chat icon opens the same calendar screen as the avatar, with the same extras.
		case R.id.id_chat_left :
			if(isclient){
			Intent intent = new Intent() ;
			intent.setClass(getActivity(), Clients_CalendarActivity.class);
			intent.putExtra("isaccount", true) ;
			intent.putExtra("clientID", this.client_id) ;
			intent.putExtra("username", this.username) ;
			intent.putExtra("address", this.address) ;
			intent.putExtra("client_phone", this.phone) ;
			startActivity(intent);
			getActivity().finish() ;
			}
			break ;
		case R.id.id_chat :
			if(isclient){
				// The client's phone number serves as the chat target id and the username as the
				// conversation title.
				RongIM.getInstance().startPrivateChat(getActivity(), this.phone, this.username);
				getActivity().finish() ;
			}
			;
			break;
	}
	}	
	
	/**
	 * Only logs each message it receives after the default handling.
	 */
	public class postInfoHandler extends Handler{
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Log.i("postInfoHandler","postInfoHandler") ;			
		}
	};

}
