/*
 * Runs as a foreground service that copies a config resource into app storage, passes its path to
 * a native library to start an audio effect runtime, and then switches that effect on or off. All
 * native work and broadcasts are sent as messages to one background HandlerThread, which handles
 * them in queue order under a lock shared with onDestroy. onDestroy frees the native runtime and
 * clears the context, so later messages do nothing. onStartCommand queues initialization, and
 * clients bound through LocalBinder queue toggles and result broadcasts behind it. Toggles are
 * ignored until initialization has succeeded.
 */
package com.quavorio.jblsoundboost2.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.quavorio.jblsoundboost2.R;
import com.quavorio.jblsoundboost2.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Foreground service that initializes the native Dirac runtime and toggles the effect
 */
public class DiracAudioService extends Service {

    private static final String TAG = "DiracAudioService";
    /**
     * Static, so every instance shares it. The handler thread writes it after initialization and
     * after each accepted toggle, and isDiracEnabled reads it from the caller's thread without the
     * lock.
     */
    private static boolean mDiracEnabled = false;

    /**
     * Broadcast with no extras each time an initialization message is handled, before the native
     * call runs, so it marks that initialization started rather than its outcome.
     */
    private static final String ACTION_DIRAC_INITIALIZATION_RESULT =
            "se.dirac.DiracMotoClient.ACTION_DIRAC_INITIALIZATION_RESULT";
    public static final String ACTION_DIRAC_INITIALIZED = "action_dirac_initialized";
    /**
     * Boolean extra on ACTION_DIRAC_INITIALIZED, holding mDiracInitialized at the moment the
     * message is handled.
     */
    public static final String INITIALIZATION_RESULT_EXTRA = "INITIALIZATION_RESULT_EXTRA";

    /**
     * startForeground and the cancel in onDestroy both use this id, so the two must stay equal.
     */
    private final int NOTIFICATION_ID_FOREGROUND = 55;

    private static final String CONFIG_FILE_NAME = "diracmobile.config";
    private final IBinder mBinder = new LocalBinder();
    private final static String title = "Motorola Dirac Audio Service";
    private static final String text = "Service is running in foreground";

    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private static final int MESSAGE_ENABLE_DIRAC = 1;
    private static final int MESSAGE_INITIALIZE_MOTOROLA = 2;
    private static final int MESSAGE_DIRAC_INITIALIZED = 3;

    /**
     * Stays true after the first success, so later initialization messages skip the native call.
     */
    private boolean mDiracInitialized;
    public static final String INITIALIZE_DIRAC_DISABLED_EXTRA = "initialize_dirac_disabled_extra";
    /**
     * Cleared in onDestroy; handleMessage returns early when it is null, so messages that run
     * after destruction do nothing.
     */
    private Context mContext;

    private Intent intent;

    /**
     * Held by handleMessage and by onDestroy, so freeRuntime cannot run while a message is using
     * the native runtime.
     */
    private final Object sync = new Object();

    static {
        // Loaded when the class is first used, before any of its native methods can be called.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.mContext = this;

        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();

        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                synchronized (sync) {
                    if (mContext == null) {
                        return;
                    }
                    LogUtil.d(TAG, "onHandleMessage msg.what=" + msg.what);
                    switch (msg.what) {
                        case MESSAGE_INITIALIZE_MOTOROLA:
                            LogUtil.d(TAG, "msg call initializeDiracRuntime");
                            intent = new Intent();
                            intent.setAction(ACTION_DIRAC_INITIALIZATION_RESULT);
                            sendBroadcast(intent);
                            // Each start command queues this message; after the first success only
                            // the broadcast above repeats.
                            if (!mDiracInitialized) {
                                mDiracInitialized = initializeDiracRuntime(mContext);
                                mDiracEnabled = mDiracInitialized;
                            }
                            break;
                        case MESSAGE_ENABLE_DIRAC:
                            LogUtil.d(TAG, "enabling dirac " + msg.arg1);
                            // Requests that arrive before initialization succeeds are dropped, not
                            // deferred. An arg1 of 1 enables, and any other value disables.
                            if (mDiracInitialized) {
                                setDiracEnabled(msg.arg1 == 1);
                                mDiracEnabled = msg.arg1 == 1;
                            }
                            break;
                        case MESSAGE_DIRAC_INITIALIZED:
                            LogUtil.d(TAG, "Handling MESSAGE_DIRAC_INITIALIZED");
                            intent = new Intent(ACTION_DIRAC_INITIALIZED);
                            intent.putExtra(INITIALIZATION_RESULT_EXTRA, mDiracInitialized);
                            mContext.sendBroadcast(intent);

                            break;
                    }
                }
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(TAG, "Received bind request: " + intent);
        return mBinder;
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand");

        Notification not =
                new NotificationCompat.Builder(this)


                        .setContentTitle(title)

// 设置通知的显示内容
                        .setContentText(text)

// 设置通知的小图标（必须设置，否则无法启动前台服务）
                        .setSmallIcon(R.mipmap.artboard)


// 设置通知被点击后自动消失
                        .setAutoCancel(true)
                        .build();

// 调用 Service#startForeground(int, Notification) 传入刚刚构建的通知对象以启动前台服务
        startForeground(NOTIFICATION_ID_FOREGROUND, not);

        // Queued before the disable request below; the handler runs messages in order, so the
        // disable is handled after initialization and can pass the mDiracInitialized check.
        mHandler.sendMessage(Message.obtain(mHandler, MESSAGE_INITIALIZE_MOTOROLA));
        // START_STICKY restarts can deliver a null intent, which skips the extra check but still
        // queues initialization.
        if (intent != null) {
            boolean diracDisabled =
                    intent.getBooleanExtra(INITIALIZE_DIRAC_DISABLED_EXTRA, false);
            if (diracDisabled) {
                // Started with the disabled extra, so disable the effect
                LogUtil.d(TAG, "onStartCommand setting Dirac Enabled = 0");
                setEnabled(false);
            }
        }
        return Service.START_STICKY;
    }

    public void ShowForeground(boolean val) {
        stopForeground(val);
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "DiracAudioService service onDestroy.");
        NotificationManager mNManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNManager.cancel(NOTIFICATION_ID_FOREGROUND);

        // quitSafely still runs messages that are already due, but they find mContext null and
        // return, because this block clears it while holding the same lock.
        synchronized (sync) {
            freeRuntime();
            mHandlerThread.quitSafely();
            mDiracInitialized = false;
            mContext = null;
        }
        super.onDestroy();
    }

    private boolean initializeDiracRuntime(Context context) {
        // The native runtime reads its config from a file path, so the raw resource is copied into
        // the app files directory once and reused afterwards.
        String configFilePath = context.getFilesDir() + "/" + CONFIG_FILE_NAME;
        File mFile = new File(configFilePath);
        InputStream is = null;
        FileOutputStream os = null;

        if (!mFile.exists()) {
            Resources resources = context.getResources();
            try {
                os = new FileOutputStream(configFilePath);
                is = resources.openRawResource(R.raw.diracmobile);
                int read;

                // Copies in 2048-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[2048];
                while ((read = is.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
            } catch (Exception e) {
                // A failed copy is logged and its partial file removed, so the existence check
                // below fails and the next initialization copies again.
                LogUtil.e(TAG, "Error copying config file" + e);
                mFile.delete();
            }
            // Runs after both a full and a failed copy, closing whichever streams were opened.
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "Error closing streams" + e);
            }
        }

        mFile = new File(configFilePath);
        // Succeeds only when the file is present and the native call returns true; a missing file
        // skips the native call.
        if (mFile.exists() && initializeMotorola(configFilePath)) {
            LogUtil.v(TAG, "Dirac runtime has been initialized");
            return true;
        } else {
            LogUtil.e(TAG, "Failed to initialize Dirac runtime");
            return false;
        }
    }

    /**
     * Broadcasts the current initialization result
     */
    public void waitForInitialization() {
        // Queued behind any pending initialization message, so the broadcast carries the result of
        // any initialization requested earlier.
        mHandler.sendMessage(Message.obtain(mHandler, MESSAGE_DIRAC_INITIALIZED));
    }

    public boolean isDiracEnabled() {
        return mDiracEnabled;
    }

    /**
     * Toggle Dirac Engine
     */
    public void setEnabled(boolean enable) {

        LogUtil.d(TAG, "setEnabled " + enable + " " + (enable ? 1 : 0));
        // The boolean travels as arg1 (1 or 0); the native call happens later, on the handler
        // thread.
        mHandler.sendMessage(Message.obtain(mHandler, MESSAGE_ENABLE_DIRAC, (enable ? 1 : 0), 0));
    }

    /**
     * If music is playing, briefly takes transient audio focus and abandons it after 300 ms.
     */
    public void pauseMusic() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean isPlaying = mAudioManager.isMusicActive();
        LogUtil.d(TAG, "pauseMusic---isPlaying------" + isPlaying);
        if (isPlaying) {
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_RING,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // Runs on the handler thread as a delayed post, so it is dropped if that thread quits
            // first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAudioManager.abandonAudioFocus(null);
                }
            }, 300);
        }
    }

    private AudioManager mAudioManager;

    private native boolean initializeMotorola(String configFilePath);

    private native void freeRuntime();

    private native void setDiracEnabled(boolean enable);

    /**
     * Lets clients in the same process get the service object and call setEnabled,
     * waitForInitialization and isDiracEnabled directly.
     */
    public class LocalBinder extends Binder {
        public DiracAudioService getService() {
            return DiracAudioService.this;
        }
    }
}
