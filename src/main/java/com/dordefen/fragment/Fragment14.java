/*
 * Shows the logged-in user's appointment list. onCreateView starts RequestAppointmentWhichHadPaid2
 * with the user id and Handler14. Handler14 binds the ArrayList<ServerEntity> in msg.obj to the
 * ListView through MyAppointmentListAdapter2 and reports the list size to the optional outer
 * handler. The adapter gets a Handler142, and any message sent to it repeats the same request, so
 * Handler14 rebuilds the list.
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
import com.dordefen.task.RequestAppointmentWhichHadPaid2;
import com.cynetia.scalendar.R;

import java.util.ArrayList;

public class Fragment14 extends Fragment{
	App app;
	UserEntity ue;
	ListView myappointment_lv;
	MyAppointmentListAdapter2 mALApater;
	ArrayList<ServerEntity> mList;
	Handler handler7;
	Handler14 handler14=new Handler14();
	public Fragment14(){
		
	}
	/**
	 * With the no-argument constructor handler7 stays null, and Handler14 then skips the size
	 * report.
	 */
	public Fragment14(Handler handler){
		handler7=handler;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment06, container, false);
		app=(App) getActivity().getApplication();
		ue=app.getUserEntity();
		// The request is keyed by the id of the user entity held in App.
		new RequestAppointmentWhichHadPaid2(getActivity(), handler14, ue.getId()).execute();
		myappointment_lv=(ListView) view.findViewById(R.id.id_myappointment_lv);
		return view;
	}
	public class Handler14 extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mList=new ArrayList<ServerEntity>();
			// msg.obj must be an ArrayList<ServerEntity>, because its size is read below.
			mList=(ArrayList<ServerEntity>) msg.obj;
			
			Handler142 handler142=new Handler142();
			mALApater=new MyAppointmentListAdapter2(getActivity(),mList, handler142);
			myappointment_lv.setAdapter(mALApater);
			
			// For example, three appointments give a Bundle with "i"=3. The message has no what
			// code, so the receiver can only read the data.
			int i=mList.size();
			Message msg2=new Message();
			Bundle date=new Bundle();
			date.putInt("i", i);
			msg2.setData(date);
			if(handler7!=null){
				handler7.sendMessage(msg2);
			}
		}
	}
	public class Handler142 extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reruns the same request with handler14, so the reply replaces the adapter and sends
			// the size again.
			new RequestAppointmentWhichHadPaid2(getActivity(), handler14, ue.getId()).execute();
		}
	}
}
