/*
 * Lists every received appointment: only the call changes and no filter is set, so client_id is
 * the only field posted.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.Handler;

//获取用户收到的全部预约
public class RequestAppointmentWhichIReceive extends RequestAppointmentWhichISend {

	public RequestAppointmentWhichIReceive(Context context, Handler aRAWISHandler, String client_id) {
		super(context, aRAWISHandler, client_id);
		php = "requestappointmentwhichoknotyet2.php";
	}
}
