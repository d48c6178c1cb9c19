/*
 * Holds two static boolean switches that other code can read or change at runtime.
 */
package com.quavorio.jblsoundboost2.util;

public class ControlUtil {
    public static boolean OPEN_DIRAC_DEMO = false;
    public static boolean LIMIT_SB1 = true; // 是否限制SB1上
}
