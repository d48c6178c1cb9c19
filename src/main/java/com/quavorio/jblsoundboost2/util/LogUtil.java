/*
 * Forwards error, debug and verbose messages to the Android log, all gated by one static flag that
 * starts switched on.
 */
package com.quavorio.jblsoundboost2.util;

import android.util.Log;

public class LogUtil {
    private static boolean open = true;

    public static void e(String TAG, String msg) {
        if (open)
            Log.e(TAG, msg);
    }

    public static void d(String TAG, String msg) {
        if (open)
            Log.d(TAG, msg);
    }

    public static void v(String TAG, String msg) {
        if (open)
            Log.v(TAG, msg);
    }

}
