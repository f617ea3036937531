/*
 * Handler that takes a list of appointments from a message's obj, keeps it in mList, and writes a
 * start time to the log once per entry.
 */
package com.dordefen.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dordefen.entity.AppointmentEntity;

import java.util.ArrayList;

public class GetMySchedulerHandler extends Handler {
	
	ArrayList<AppointmentEntity> mList = new ArrayList<AppointmentEntity>();
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// msg.obj must be an ArrayList of AppointmentEntity; another type fails this cast, and
		// null fails at size().
		mList = (ArrayList<AppointmentEntity>) msg.obj;
		
		for (int i = 0; i < mList.size(); i++) {
			Log.i("result", mList.get(0).getStarttime()+"");
		}
		
		for (int i = 0; i < mList.size(); i++) {
			
			mList.get(i).getStarttime();
			mList.get(i).getEndtime();
			
		}
		
	}
	
}
