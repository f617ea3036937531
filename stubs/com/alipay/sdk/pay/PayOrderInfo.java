/*
 * Alipay order builder (the app's helper in Alipay's package, not the SDK): the unsigned order string of a
 * wallet recharge in Alipay's mobile payment format, and its out_trade_no, which is
 * yyyyMMddHHmmss + 3 random digits + "_" + the client id. The payer's phone goes in body.
 */
package com.alipay.sdk.pay;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class PayOrderInfo {
    private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
    private static final String SELLER = "YOUR_ALIPAY_SELLER";

    /** [0] the order string, [1] its out_trade_no; price in yuan ("10.00"). */
    public static List<String> getOrderInfo(String subject, String clientId, String price, String phone) {
        String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%03d", new Random().nextInt(1000)) + "_" + clientId;
        String order = "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\"&out_trade_no=\"" + tradeNo
                + "\"&subject=\"" + subject + "\"&body=\"" + phone + "\"&total_fee=\"" + price
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        return Arrays.asList(order, tradeNo);
    }
}
