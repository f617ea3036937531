/*
 * Stand-in for SMSSDK 1.x's resource helper (cn.smssdk.framework.utils.R); part of the plain SMSSDK
 * stand-in: looks a string resource up by name.
 */
package cn.smssdk.framework.utils;

import android.content.Context;

public class R {
    /** The id of the app's string resource of that name, 0 when there is none. */
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
