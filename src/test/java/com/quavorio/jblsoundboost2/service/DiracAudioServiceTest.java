/*
 * Checks that DiracAudioService starts in the foreground, initializes its engine, and stays
 * disabled when enabled before initialization or after a failed one. Each test learns the outcome
 * from the ACTION_DIRAC_INITIALIZED broadcast: initialized() registers a receiver, asks the
 * service to report, and polls through await, which runs the main looper while it waits. Phone
 * builds a fresh service and clears its static enabled flag before each test.
 */
package com.quavorio.jblsoundboost2.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.quavorio.jblsoundboost2.Phone;
import com.quavorio.jblsoundboost2.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DiracAudioServiceTest extends Phone {
    /**
     * Filled by the receivers that initialized() registers; they stay registered, so a later
     * broadcast can add several entries and only the first is read.
     */
    private final List<Boolean> results = new ArrayList<>();

    /** Asks the service for its initialization result and waits for the broadcast. */
    private boolean initialized() throws InterruptedException {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getBooleanExtra(DiracAudioService.INITIALIZATION_RESULT_EXTRA, false));
            }
        }, new IntentFilter(DiracAudioService.ACTION_DIRAC_INITIALIZED));
        dirac.waitForInitialization();
        await(() -> !results.isEmpty());
        // The receiver reads false when the extra is missing, so a broadcast without it counts as
        // a failure.
        return results.get(0);
    }

    @Test
    public void startRunsInForegroundAndInitializesEngine() throws Exception {
        startDirac();
        Notification notification = shadowOf(dirac).getLastForegroundNotification();
        assertEquals("Motorola Dirac Audio Service", shadowOf(notification).getContentTitle());
        assertEquals("Service is running in foreground", shadowOf(notification).getContentText());
        assertEquals(R.mipmap.artboard, notification.getSmallIcon().getResId());
        assertTrue(initialized());
        assertTrue(dirac.isDiracEnabled());

        // After initialization, the raw diracmobile resource must have been copied byte for byte
        // into this file in the app's files directory.
        File config = new File(app.getFilesDir(), "diracmobile.config");
        try (InputStream raw = app.getResources().openRawResource(R.raw.diracmobile)) {
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(config.toPath()));
        }

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Marked as playing so pauseMusic has music to pause; the test then expects a request for
        // transient audio focus.
        shadowOf(audio).setIsMusicActive(true);
        dirac.pauseMusic();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(audio).getLastAudioFocusRequest().durationHint);
    }

    @Test
    public void enableBeforeInitializationIsDropped() throws Exception {
        // Called before startDirac, so the engine has not been initialized and the request must
        // have no effect.
        dirac.setEnabled(true);
        assertFalse(initialized());
        assertFalse(dirac.isDiracEnabled());
    }

    @Test
    public void unreadableConfigFailsInitialization() throws Exception {
        // A directory at the config file's path keeps the file from being written or read, which
        // must make initialization fail.
        assertTrue(new File(app.getFilesDir(), "diracmobile.config").mkdirs());
        startDirac();
        assertFalse(initialized());
        dirac.setEnabled(true);
        // Cleared so the second initialized() reads a result from the new broadcast, not the one
        // already stored.
        results.clear();
        assertFalse(initialized());
        assertFalse(dirac.isDiracEnabled());
    }
}
