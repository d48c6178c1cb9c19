/*
 * Returns the device model name as the build reports it.
 */
package com.quavorio.jblsoundboost2.util;

import android.os.Build;

public class SystemUtil {

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
