package com.dordefen.task;

import android.content.Context;
import android.os.Handler;

import org.apache.http.message.BasicNameValuePair;

//获取用户收到的“未付款”的预约（不含已拒绝的）
public class RequestAppointmentWhichNotPaid2 extends RequestAppointmentWhichISend {

	public RequestAppointmentWhichNotPaid2(Context context, Handler aRAWISHandler, String client_id) {
		super(context, aRAWISHandler, client_id);
		php = "requestappointmentwhichoknotyet2.php";
		filter = new BasicNameValuePair("paid_or_not", "0");
	}
}
