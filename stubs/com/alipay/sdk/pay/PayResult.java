/*
 * Alipay result parser (the app's helper in Alipay's package, not the SDK): splits the
 * resultStatus={..};result={..};memo={..} string that PayTask.pay answers.
 */
package com.alipay.sdk.pay;

public class PayResult {
    private String resultStatus, result;

    public PayResult(String raw) {
        if (raw == null)
            return;
        resultStatus = value(raw, "resultStatus");
        // Unlike Alipay's demo PayResult, memo is not parsed.
        result = value(raw, "result");
    }

    private static String value(String raw, String key) {
        int i = raw.indexOf(key + "={");
        if (i < 0)
            return null;
        i += key.length() + 2;
        int end = raw.indexOf("};", i);
        return raw.substring(i, end < 0 ? raw.lastIndexOf('}') : end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
