/*
 * Lists appointments the provider has accepted but not yet served, inside the fragment01 layout.
 * onCreateView starts RequestAppointmentWhichOKNotYet2 for the current user, and Handler07 wraps
 * each reply in a new MyAppointmentListAdapter2 and forwards the item count to handler7 when one
 * was given. Handler072 is handed to the adapter and restarts the request on any message, which
 * brings a fresh list back to Handler07.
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

import com.dordefen.adapter.MyAppointmentListAdapter2;
import com.dordefen.app.App;
import com.dordefen.entity.ServerEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.RequestAppointmentWhichOKNotYet2;
import com.cynetia.scalendar.R;

import java.util.ArrayList;

/**
 * 服务端中，已接受，待服务的预约
 * 
 */
public class Fragment07 extends Fragment {
	ArrayList<ServerEntity> mList;
	MyAppointmentListAdapter2 mALApater;
	Handler07 handler07 = new Handler07();
	ListView myappointment_lv;
	UserEntity ue;
	App app;
	/**
	 * Set only by the one-argument constructor; otherwise it stays null and the count is dropped.
	 */
	Handler handler7 = null;

	public Fragment07() {

	}

	public Fragment07(Handler handler) {
		handler7 = handler;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,
			 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment01, container, false);
		app = ((App) getActivity().getApplication());
		ue = app.getUserEntity();
		new RequestAppointmentWhichOKNotYet2(getActivity(), handler07, ue.getId()).execute();

		myappointment_lv = (ListView) view
				.findViewById(R.id.id_myappointment_lv);
		return view;
	}

	public class Handler07 extends Handler {
		public Handler07() {

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The empty list is replaced at once by the reply, so mList ends up as whatever the
			// task put in msg.obj.
			mList = new ArrayList<ServerEntity>();
			mList = (ArrayList<ServerEntity>) msg.obj;
			Handler072 handler072 = new Handler072();
			mALApater = new MyAppointmentListAdapter2(getActivity(),mList, handler072);
			myappointment_lv.setAdapter(mALApater);

			// 用来更新界面上的数字
			int i = mList.size();
			// The count goes in the data bundle under "i"; for example, i = 0 when the reply list
			// is empty.
			Message msg2 = new Message();
			Bundle date = new Bundle();
			date.putInt("i", i);
			msg2.setData(date);
			if (handler7 != null)
				handler7.sendMessage(msg2);

		}
	}

	public class Handler072 extends Handler {
		public Handler072() {

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			new RequestAppointmentWhichOKNotYet2(getActivity(), handler07,ue.getId()).execute();
		}
	}
}
