package com.dordefen.task;

import android.content.Context;
import android.os.Handler;

import org.apache.http.message.BasicNameValuePair;

//获取用户发出的“未付款”的预约（不含被拒绝的）
public class RequestAppointmentWhichNotPaid extends RequestAppointmentWhichISend {

	public RequestAppointmentWhichNotPaid(Context context, Handler aRAWISHandler, String client_id) {
		super(context, aRAWISHandler, client_id);
		filter = new BasicNameValuePair("paid_or_not", "0");
	}
}
