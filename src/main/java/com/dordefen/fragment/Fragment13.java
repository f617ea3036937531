/*
 * Shows provider appointments waiting for acceptance in the unpaid state, using the fragment06
 * layout. onCreateView starts RequestAppointmentWhichNotPaid2 for the current user, and Handler13
 * builds a new MyAppointmentListAdapter2 and reports the list size to handler7 if it is set. The
 * adapter gets a Handler132, and any message to it resends the request, so the reply comes back to
 * Handler13 and refreshes both the list and the count.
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
import com.dordefen.task.RequestAppointmentWhichNotPaid2;
import com.cynetia.scalendar.R;

import java.util.ArrayList;

/**
 * 服务端中，待接受的预约,未付款状态,已读
 * 
 */
public class Fragment13 extends Fragment {
	ArrayList<ServerEntity> mList;
	MyAppointmentListAdapter2 mALApater;
	Handler13 handler13 = new Handler13();
	ListView myappointment_lv;
	UserEntity ue;
	App app;
	/**
	 * Parent handler from the one-argument constructor; left null otherwise, and then no count is
	 * sent.
	 */
	Handler handler7 = null;

	public Fragment13() {

	}

	public Fragment13(Handler handler) {
		handler7 = handler;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment06, container, false);
		app = ((App) getActivity().getApplication());
		ue = app.getUserEntity();
		new RequestAppointmentWhichNotPaid2(getActivity(), handler13,ue.getId()).execute();
		myappointment_lv = (ListView) view
				.findViewById(R.id.id_myappointment_lv);
		return view;
	}

	public class Handler13 extends Handler {
		public Handler13() {

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mList = new ArrayList<ServerEntity>();
			mList = (ArrayList<ServerEntity>) msg.obj;
			// A reload handler is made for each reply and tied to the new adapter.
			Handler132 handler132 = new Handler132();
			mALApater = new MyAppointmentListAdapter2(getActivity(), mList,	handler132);
			myappointment_lv.setAdapter(mALApater);

			// 用来更新界面上的数字
			int i = mList.size();
			// The size travels in the bundle under "i"; five appointments give i = 5.
			Message msg2 = new Message();
			Bundle date = new Bundle();
			date.putInt("i", i);
			msg2.setData(date);
			if (handler7 != null)
				handler7.sendMessage(msg2);

		}
	}

	public class Handler132 extends Handler {
		public Handler132() {

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Uses the ue set in onCreateView, so a reload only works after the view has been
			// created.
			new RequestAppointmentWhichNotPaid2(getActivity(), handler13,ue.getId()).execute();
		}
	}
}
