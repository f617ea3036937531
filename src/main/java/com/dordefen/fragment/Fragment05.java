/*
 * Shows the signed-in client's rejected appointments. onCreateView starts
 * RequestAppointmentWhichHadReject with the user id, and Handler05 builds a fresh
 * MyAppointmentListAdapter from each reply list.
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
import com.dordefen.task.RequestAppointmentWhichHadReject;
import com.cynetia.scalendar.R;

import java.util.ArrayList;

/**
 * 客户端我的预约fragment，被拒绝
 *
 */
public class Fragment05 extends Fragment {
	ArrayList<ServerEntity> mList;
	MyAppointmentListAdapter mALApater;
	Handler05 handler05 = new Handler05();
	ListView myappointment_lv;
	UserEntity ue;
	App app;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment05, container, false);		
			app = ((App) getActivity().getApplication());
			ue = app.getUserEntity();
			// The request starts before myappointment_lv is looked up. The reply reaches handler05
			// through its message queue, so when handler05 is bound to this thread's looper it is
			// handled only after this method has returned.
			new RequestAppointmentWhichHadReject(getActivity(), handler05, ue.getId()).execute();
		
			myappointment_lv = (ListView) view.findViewById(R.id.id_myappointment_lv);
			return view;
	}

	public class Handler05 extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message with a non-null obj is treated as the list, whatever its what code; a
			// null obj leaves the list view unchanged.
			if (msg.obj != null) {
				mList = new ArrayList<ServerEntity>();
				mList = (ArrayList<ServerEntity>) msg.obj;
				// A new adapter is made on every reply, so nothing carries over from an earlier
				// one.
				mALApater = new MyAppointmentListAdapter(getActivity(),	mList,true);
				myappointment_lv.setAdapter(mALApater);
				
			}
		}
	}

}
