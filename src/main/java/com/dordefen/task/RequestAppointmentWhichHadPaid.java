/*
 * Lists the appointments the user sent that are paid: the base task's request and parsing, with
 * the form field paid_or_not=1 added to client_id.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.Handler;

import org.apache.http.message.BasicNameValuePair;

//获取用户发出的“已付款”的预约（不含被拒绝的）
public class RequestAppointmentWhichHadPaid extends RequestAppointmentWhichISend {

	public RequestAppointmentWhichHadPaid(Context context, Handler aRAWISHandler, String client_id) {
		super(context, aRAWISHandler, client_id);
		filter = new BasicNameValuePair("paid_or_not", "1");
	}
}
