/*
 * Stand-in for Mob's SMSSDK 1.x (cn.smssdk), an SMS sign-in code service that can't be had here: a plain
 * stand-in. getVerificationCode makes a six-digit code for the phone, logs it instead of sending an SMS
 * and keeps it (sentCode reads it); submitVerificationCode checks a code against the kept one. Both answer
 * through the registered EventHandlers.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    /**
     * Ignores all arguments; the real SDK sets itself up with them.
     */
    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (SMSSDK.class) {
            codes.put(country + " " + phone, code);
        }
        Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
        answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        boolean ok;
        synchronized (SMSSDK.class) {
            ok = code != null && code.equals(codes.get(country + " " + phone));
            if (ok)
                codes.remove(country + " " + phone);
        }
        if (ok) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("country", country);
            data.put("phone", phone);
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("wrong verification code"));
        }
    }

    /** The code last made for the phone and not yet used, or null (what the SMS would carry). */
    public static synchronized String sentCode(String country, String phone) {
        return codes.get(country + " " + phone);
    }

    private static void answer(int event, int result, Object data) {
        List<EventHandler> hs;
        synchronized (SMSSDK.class) {
            hs = new ArrayList<>(handlers);
        }
        // Handlers run at once on the caller's thread; the real SDK answers asynchronously.
        for (EventHandler h : hs)
            h.afterEvent(event, result, data);
    }
}
