/*
 * Lists the received appointments whose isconfirm is 3: the base flow against the …2.php call,
 * with isconfirm=3 posted beside client_id.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.Handler;

import org.apache.http.message.BasicNameValuePair;

//获取用户收到的、已拒绝的预约
public class RequestAppointmentWhichHadReject2 extends RequestAppointmentWhichISend {

	public RequestAppointmentWhichHadReject2(Context context, Handler aRAWISHandler, String client_id) {
		super(context, aRAWISHandler, client_id);
		php = "requestappointmentwhichoknotyet2.php";
		filter = new BasicNameValuePair("isconfirm", "3");
	}
}
