/*
 * Holds one RawPersonality for the speaker mod with these vendor and product ids, made in onCreate
 * and destroyed in onDestroy. Bound clients in the same process reach it through
 * LocalBinder.getService, and registerListener and checkRawInterface pass straight to it, so
 * neither may be called before onCreate.
 */
package com.quavorio.jblsoundboost2.raw;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

/**
 * Holds the raw channel to the speaker mod for the app while it is bound.
 */
public class RawPersonalityService extends Service {
    public static final int SPEAKER_VID = 786;
    public static final int SPEAKER_PID = 1064632577;

    private final IBinder mBinder = new LocalBinder();
    private RawPersonality rawPersonality;

    @Override
    public void onCreate() {
        super.onCreate();
        // Made here, since the service is a usable Context only from onCreate.
        rawPersonality = new RawPersonality(this, SPEAKER_VID, SPEAKER_PID);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        rawPersonality.onDestroy();
        super.onDestroy();
    }

    public void registerListener(Handler listener) {
        rawPersonality.registerListener(listener);
    }

    public void checkRawInterface() {
        rawPersonality.checkRawInterface();
    }

    public class LocalBinder extends Binder {
        public RawPersonalityService getService() {
            // Hands back the running service itself, not a proxy.
            return RawPersonalityService.this;
        }
    }
}
