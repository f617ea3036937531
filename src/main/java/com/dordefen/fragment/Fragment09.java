/*
 * Lists the provider's appointments returned by RequestAppointmentWhichHadFinish2, using the
 * fragment04 layout. Handler09 builds a new MyAppointmentListAdapter2 with the true flag from each
 * non-null reply. There is no reload handler and no count is reported.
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
import com.dordefen.task.RequestAppointmentWhichHadFinish2;
import com.cynetia.scalendar.R;

import java.util.ArrayList;

/**
 * 服务端中，服务完成
 *
 */
public class Fragment09 extends Fragment {
	ArrayList<ServerEntity> mList;
	MyAppointmentListAdapter2 mALApater;
	/**
	 * Bound to the looper of the thread that creates the fragment; the task delivers its list to
	 * it.
	 */
	Handler09 handler09 = new Handler09();
	ListView myappointment_lv;
	UserEntity ue;
	App app;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment04, container, false);		
			app = ((App) getActivity().getApplication());
			ue = app.getUserEntity();
			new RequestAppointmentWhichHadFinish2(getActivity(), handler09,ue.getId()).execute();
		
			myappointment_lv = (ListView) view.findViewById(R.id.id_myappointment_lv);
			return view;
	}

	public class Handler09 extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies whose obj is null are ignored and the list view keeps its current adapter,
			// or none on the first reply.
			if (msg.obj != null) {
				mList = new ArrayList<ServerEntity>();
				mList = (ArrayList<ServerEntity>) msg.obj;
				// This adapter gets the boolean flag rather than a handler, so it has no way to
				// trigger a reload here.
				mALApater = new MyAppointmentListAdapter2(getActivity(),mList,true);
				myappointment_lv.setAdapter(mALApater);			
			}
		}
	}
}
