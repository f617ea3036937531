/*
 * Shows appointments waiting for the provider to accept. onCreateView starts
 * RequestAppointmentWhichIReceive, and Handler06 puts the reply into a new
 * MyAppointmentListAdapter2 and reports the item count to an optional parent handler. The adapter
 * is given a Handler062, and any message sent to it runs the same request again, so the list and
 * the count reload through Handler06.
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
import com.dordefen.task.RequestAppointmentWhichIReceive;
import com.cynetia.scalendar.R;

import java.util.ArrayList;

/**
 * 服务端中，待接受的预约
 *
 */
public class Fragment06 extends Fragment {
	ArrayList<ServerEntity> mList;
	MyAppointmentListAdapter2 mALApater;
	Handler06 handler06 = new Handler06();
	ListView myappointment_lv;
	UserEntity ue;
	App app;
	/**
	 * Parent handler from the second constructor. With the no-argument constructor it stays null
	 * and no count is sent.
	 */
	Handler handler6 = null;
	
	public Fragment06(){
		
	}
	
	public Fragment06(Handler handler){
		handler6 = handler;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment06, container, false);		
			app = ((App) getActivity().getApplication());
			ue = app.getUserEntity();
			new RequestAppointmentWhichIReceive(getActivity(), handler06,ue.getId()).execute();
		
			myappointment_lv = (ListView) view
					.findViewById(R.id.id_myappointment_lv);
		return view;
	}

	public class Handler06 extends Handler {
		public Handler06(){
			
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mList = new ArrayList<ServerEntity>();
			mList = (ArrayList<ServerEntity>) msg.obj;
			Handler062 handler062 = new Handler062();
			mALApater = new MyAppointmentListAdapter2(getActivity(), mList, handler062);
			myappointment_lv.setAdapter(mALApater);

			//用来更新界面上的数字
			int i = mList.size();
			// Sends the count under key "i"; with three appointments the parent receives a message
			// whose data holds i = 3.
			Message msg2 = new Message();
			Bundle date = new Bundle();
			date.putInt("i", i);
			msg2.setData(date);
			if(handler6 != null)
				handler6.sendMessage(msg2);
			
		}
	}

	public class Handler062 extends Handler {
		public Handler062(){
			
		}
		@Override
		public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Reloads with the user stored in onCreateView, so ue must already be set when the
				// adapter sends here.
				new RequestAppointmentWhichIReceive(getActivity(), handler06,
						ue.getId()).execute();
		}
	}
}
