/*
 * Stand-in for the WeChat SDK's API handle (com.tencent.mm.sdk.openapi), a billing service that can't be
 * had here; see WXAPIFactory for what it answers.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** The WeChat app's API level; 0 when WeChat is not installed. */
    int getWXAppSupportAPI();

    /** Hands the request to WeChat; false when WeChat is not installed. */
    boolean sendReq(PayReq req);
}
