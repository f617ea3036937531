/*
 * Stand-in for the WeChat SDK's payment request (com.tencent.mm.sdk.modelpay.PayReq); part of the plain
 * WeChat Pay stand-in (see WXAPIFactory): the fields the app fills from its server's prepay answer.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign, extData;
}
