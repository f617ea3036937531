/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), a billing service that can't be
 * had here: a plain stand-in whose API answers "WeChat not installed" (API level 0, requests not sent).
 * Only a test's own call to setWXAppSupportAPI makes it answer as an installed WeChat of that level.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static volatile int supportAPI = 0;

    /** For tests only: the API level of the WeChat that the following handles see; 0 = not installed. */
    public static void setWXAppSupportAPI(int level) {
        supportAPI = level;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return supportAPI > 0;
            }

            @Override
            public int getWXAppSupportAPI() {
                return supportAPI;
            }

            @Override
            public boolean sendReq(PayReq req) {
                // Nothing reaches WeChat even when this is true, so no payment response ever
                // arrives.
                return supportAPI > 0;
            }
        };
    }
}
