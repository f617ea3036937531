/*
 * Shows the signed-in client's finished appointments. onCreateView gives the list view an adapter
 * over an empty list and starts RequestAppointmentWhichHadFinish with the user id. Handler04 then
 * passes the reply to that same adapter through UpdateData instead of building a new adapter.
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
import com.dordefen.task.RequestAppointmentWhichHadFinish;
import com.cynetia.scalendar.R;

import java.util.ArrayList;

/**
 * 客户端我的预约fragment，服务完成
 *
 */
public class Fragment04 extends Fragment {
	ArrayList<ServerEntity> mList;			//显示的列表List
	MyAppointmentListAdapter mALApater;		//我的预约显示列表的adapter
	App app;
	/**
	 * Created along with the fragment, so it is bound to the looper of the thread that constructs
	 * the fragment; the task reports its result through it.
	 */
	Handler04 handler04 = new Handler04();
	ListView myappointment_lv;						//显示的列表
	String client_id;								//该用户的id
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment04, container, false);
						
		app = ((App) getActivity().getApplication());
		client_id = app.getUserEntity().getId();
		myappointment_lv = (ListView) view.findViewById(R.id.id_myappointment_lv);
		mList = new ArrayList<ServerEntity>();	
		// Set up before the request starts, so the list view already has an adapter, backed by an
		// empty list, while the reply is pending.
		mALApater = new MyAppointmentListAdapter(getActivity(), mList, true);
		myappointment_lv.setAdapter(mALApater);
		new RequestAppointmentWhichHadFinish(getActivity(), handler04,
				client_id).execute();
		return view;
	}

	public class Handler04 extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only code 0 is acted on; any other what value, or a null obj, leaves the shown list
			// as it was.
			case 0:
				// /////更新列表
				if (msg.obj != null) {
					// Empties the list the adapter was built with before the field is pointed at
					// the list from the reply.
					mList.clear();
					mList = (ArrayList<ServerEntity>) msg.obj;
					mALApater.UpdateData(mList);
				}

				break;
			}
		}
	}
	
}
