/*
 * Android Handler that passes every message to the base Handler unchanged.
 */
package com.dordefen.handler;

import android.os.Handler;
import android.os.Message;

public class UpdateMySchedulerHandler extends Handler {
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
	
}
