/*
 * Application subclass that stores itself in a static field during onCreate. getInstance then
 * returns the running application object to code without a Context, and returns null if called
 * before onCreate.
 */
package com.quavorio.jblsoundboost2;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class MDKUtilityApplication extends Application {


    private Object sync = new Object();
    private static final String CONFIG_FILE_NAME = "diracmobile.config";
    private static final int MESSAGE_INITIALIZE_RUNTIME = 1;
    private static final int MESSAGE_INITIALIZE_MOTOROLA = 5;
    private static MDKUtilityApplication mContext;
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    public boolean mDiracInitialized;


    public static MDKUtilityApplication getInstance() {
        return mContext;
    }

    private boolean isBind = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance works for anything started later in the process.
        mContext = this;
        Log.d("onCreate", "vCardService onTaskRemoved.");

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.d("onTerminate", "onTerminate");

    }
}
