/*
 * Exposes a native session id lookup and the initialization broadcast names; the static block
 * loads the native library so getSessionId can be called. updateEqSessionId does nothing.
 */
package com.quavorio.jblsoundboost2.util;

public class DiracUtil {


    public void updateEqSessionId(int mSessionId){

    }

    public static final String ACTION_DIRAC_INITIALIZATION_RESULT =
            "se.dirac.DiracMotoClient.ACTION_DIRAC_INITIALIZATION_RESULT";
    public static final String INITIALIZATION_RESULT_EXTRA = "INITIALIZATION_RESULT_EXTRA";

    static
    {
        System.loadLibrary("native-lib");
    }

    public static native int getSessionId();
}
