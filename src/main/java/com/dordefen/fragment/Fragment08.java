/*
 * Lists the provider's appointments returned by RequestAppointmentWhichOkYet2 for the current
 * user, inside the fragment01 layout. Handler08 builds a new MyAppointmentListAdapter2 from each
 * reply and sends the list size to handler8 when one was passed in. The adapter receives a
 * Handler082, and a message to it repeats the request, so the reply returns to Handler08, which
 * rebuilds the list and reports the count again.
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
import com.dordefen.task.RequestAppointmentWhichOkYet2;
import com.cynetia.scalendar.R;

import java.util.ArrayList;

/**
 * 服务端中，我的预约fragment，已接受，待服务，已付款状态
 *
 */
public class Fragment08 extends Fragment {
	ArrayList<ServerEntity> mList;
	MyAppointmentListAdapter2 mALApater;
	Handler08 handler08 = new Handler08();
	ListView myappointment_lv;
	UserEntity ue;
	App app;
	/**
	 * Parent handler for the count; null unless the one-argument constructor was used.
	 */
	Handler handler8 = null;

	public Fragment08() {

	}

	public Fragment08(Handler handler) {
		handler8 = handler;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment01, container, false);
		app = ((App) getActivity().getApplication());
		ue = app.getUserEntity();
		new RequestAppointmentWhichOkYet2(getActivity(), handler08,ue.getId()).execute();

		myappointment_lv = (ListView) view.findViewById(R.id.id_myappointment_lv);
		return view;
	}

	public class Handler08 extends Handler {
		public Handler08() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mList = new ArrayList<ServerEntity>();
			mList = (ArrayList<ServerEntity>) msg.obj;
			// A new reload handler goes with each new adapter; both end up sending the request
			// back to handler08.
			Handler082 handler082 = new Handler082();
			mALApater = new MyAppointmentListAdapter2(getActivity(), mList,handler082);
			myappointment_lv.setAdapter(mALApater);

			// 用来更新界面上的数字
			int i = mList.size();
			Message msg2 = new Message();
			Bundle date = new Bundle();
			// Key "i" holds the size of the reply list; two entries give i = 2.
			date.putInt("i", i);
			msg2.setData(date);
			if (handler8 != null)
				handler8.sendMessage(msg2);

		}
	}

	public class Handler082 extends Handler {
		public Handler082() {

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			new RequestAppointmentWhichOkYet2(getActivity(), handler08,ue.getId()).execute();
		}
	}
}
