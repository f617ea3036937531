/*
 * Lists the client's appointments returned by RequestAppointmentWhichNotPaid, inside the
 * fragment01 layout. Handler11 shows each reply through a new MyAppointmentListAdapter with the
 * true flag and sends the number of items to the handler passed to the constructor, if there is
 * one. There is no reload handler, so the list changes only when the view is created again.
 */
package com.dordefen.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dordefen.adapter.MyAppointmentListAdapter;
import com.dordefen.app.App;
import com.dordefen.entity.ServerEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.RequestAppointmentWhichNotPaid;
import com.cynetia.scalendar.R;

import java.util.ArrayList;

/**
 * 客户端我的预约fragment，待接受的预约,未付款状态
 *
 */
public class Fragment11 extends Fragment {
	ArrayList<ServerEntity> mList;
	MyAppointmentListAdapter mALApater;
	Handler11 handler11 = new Handler11();
	ListView myappointment_lv;
	UserEntity ue;
	App app;
	/**
	 * The count receiver; null with the no-argument constructor, and then the size is simply not
	 * sent.
	 */
	Handler handler = null;
	
	public Fragment11(){
		
	}
	public Fragment11(Handler handler){
		this.handler = handler;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment01, container, false);
		app = ((App) getActivity().getApplication());
		ue = app.getUserEntity();
		new RequestAppointmentWhichNotPaid(getActivity(), handler11,ue.getId()).execute();
		myappointment_lv = (ListView) view.findViewById(R.id.id_myappointment_lv);
		return view;
	}

	public class Handler11 extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The new list is replaced at once by the reply, so mList is whatever msg.obj held.
			mList = new ArrayList<ServerEntity>();
			mList = (ArrayList<ServerEntity>) msg.obj;
			mALApater = new MyAppointmentListAdapter(getActivity(), mList,true);
			myappointment_lv.setAdapter(mALApater);
			int i = mList.size();
			// Packs the size under "i"; an empty reply sends i = 0.
			Message msg2 = new Message();
			Bundle date = new Bundle();
			date.putInt("i", i);
			msg2.setData(date);
			if(handler != null)
				handler.sendMessage(msg2);
		}
	}

}
