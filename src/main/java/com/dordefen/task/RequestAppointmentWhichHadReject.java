/*
 * Lists the sent appointments whose isconfirm is 3 by adding that one form field to the base
 * task's client_id request.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.Handler;

import org.apache.http.message.BasicNameValuePair;

//获取用户发出的“被拒绝”的预约
public class RequestAppointmentWhichHadReject extends RequestAppointmentWhichISend {

	public RequestAppointmentWhichHadReject(Context context, Handler aRAWISHandler, String client_id) {
		super(context, aRAWISHandler, client_id);
		filter = new BasicNameValuePair("isconfirm", "3");
	}
}
