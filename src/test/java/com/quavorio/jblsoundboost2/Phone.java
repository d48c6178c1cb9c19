package com.quavorio.jblsoundboost2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.motorola.mod.ModDevice;
import com.motorola.mod.ModManager;
import com.quavorio.jblsoundboost2.raw.RawPersonalityService;
import com.quavorio.jblsoundboost2.receive.MyReceiver;
import com.quavorio.jblsoundboost2.service.DiracAudioService;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's part in a run: a fresh mod service and app state, and the app's own services
 * created, so that they are bound and started as Android would when the app asks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {
    public static final ModDevice SPEAKER = new ModDevice(786, 1064632577, "Speaker", "2.1");

    protected Application app;
    protected RawPersonalityService raw;
    protected DiracAudioService dirac;

    @Before
    public void freshPhone() {
        ModManager.reset();
        ReflectionHelpers.setStaticField(MotorolaJblEqManger.class, "mMotorolaJblEqManger", null);
        ReflectionHelpers.setStaticField(MotorolaJblEqManger.class, "mFirmwareVersion", new FirmwareVersion());
        ReflectionHelpers.setStaticField(MyReceiver.class, "CurrentPreset", (short) 6);
        ReflectionHelpers.setStaticField(MyReceiver.class, "mEqualizer", null);
        ReflectionHelpers.setStaticField(DiracAudioService.class, "mDiracEnabled", false);
        app = RuntimeEnvironment.getApplication();
        raw = Robolectric.buildService(RawPersonalityService.class).create().get();
        dirac = Robolectric.buildService(DiracAudioService.class).create().get();
        bindable(RawPersonalityService.class, raw.onBind(null));
        bindable(DiracAudioService.class, dirac.onBind(null));
    }

    private void bindable(Class<?> service, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, service), new ComponentName(app, service), binder);
    }

    /** Starts DiracAudioService as Android does after startForegroundService. */
    protected void startDirac() {
        dirac.onStartCommand(new Intent(app, DiracAudioService.class), 0, 1);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 5 s for the app's background threads, running the main thread meanwhile. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The next screen of the app's that activity started, or null; permission requests are passed over. */
    protected static String nextScreen(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    protected static void plug(ModDevice device) {
        ModManager.plug(device, null);
        idle();
    }
}
