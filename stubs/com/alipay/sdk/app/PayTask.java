/*
 * Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask), a billing service that can't be
 * had here: a plain stand-in that answers unpaid, "user cancelled" (resultStatus 6001). Only a test's own
 * call to setResultStatus gives another answer; a 9000/8000 answer hands back the order with success="true"
 * as Alipay does.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile String resultStatus = "6001";

    /**
     * The activity is ignored; the real PayTask opens Alipay's payment screen.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the following payments answer. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /** Returns resultStatus={..};result={..};memo={..} for the signed order string payInfo. */
    public String pay(String payInfo) {
        String status = resultStatus;
        if ("6001".equals(status))
            return "resultStatus={6001};result={};memo={user cancelled}";
        int s = payInfo.indexOf("&sign=");
        String order = s < 0 ? payInfo : payInfo.substring(0, s);
        boolean paid = "9000".equals(status) || "8000".equals(status);
        return "resultStatus={" + status + "};result={" + order + "&success=\"" + paid + "\""
                + (s < 0 ? "" : payInfo.substring(s)) + "};memo={}";
    }
}
