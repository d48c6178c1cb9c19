/*
 * Drives the app's mod handling through ModManager, which posts each plug, unplug and firmware
 * report to the main looper, so every step is followed by idle() before its result is checked
 * (Phone.plug does both). The tests cover toasts for firmware update progress, the request for the
 * raw protocol permission, the raw channel opened once that permission is held, and the details
 * and device mode recorded as mods come and go. Before each test, Phone resets ModManager, the
 * manager singleton and its firmware details, so every test starts with no mod plugged in.
 */
package com.quavorio.jblsoundboost2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.motorola.mod.ModDevice;
import com.motorola.mod.ModManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MotorolaJblEqMangerTest extends Phone {
    private static final String RAW_PROTOCOL = "com.motorola.mod.permission.RAW_PROTOCOL";

    private LaunchActivity launch() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @Test
    public void firmwareUpdateProgressShowsToasts() {
        launch();
        ModManager.reportFirmwareUpdateStarted();
        idle();
        assertEquals(app.getString(R.string.firmware_update_started), ShadowToast.getTextOfLatestToast());
        ModManager.reportFirmwareUpdateResult(0);
        idle();
        assertEquals(app.getString(R.string.firmware_update_succeed), ShadowToast.getTextOfLatestToast());
        ModManager.reportFirmwareUpdateResult(2);
        idle();
        // Status 2 is the errno ENOENT, so the failure toast is expected to carry that name; 5000
        // has no errno name and is expected as the bare number.
        assertEquals(app.getString(R.string.firmware_update_failed) + " - ENOENT", ShadowToast.getTextOfLatestToast());
        ModManager.reportFirmwareUpdateResult(5000);
        idle();
        assertEquals(app.getString(R.string.firmware_update_failed) + " - 5000", ShadowToast.getTextOfLatestToast());
        // Status 1 must show no toast at all: the count taken here is compared again after idling.
        int shown = ShadowToast.shownToastCount();
        ModManager.reportFirmwareUpdateResult(1);
        idle();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void speakerModAsksForRawPermission() {
        LaunchActivity activity = launch();
        plug(SPEAKER);
        assertEquals(RAW_PROTOCOL, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Plugged in again later, it is asked for on the screen shown then.
        MotorolaEqMangerActivity screen = Robolectric.buildActivity(MotorolaEqMangerActivity.class).setup().get();
        // Unplugging and plugging again makes ModManager notify its listeners anew, so the request
        // is made while the new screen is showing.
        plug(null);
        plug(SPEAKER);
        assertEquals(RAW_PROTOCOL, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void rawChannelOpensWithPermission() {
        // Granted before launch, so no permission request is expected, as the last assertion
        // checks.
        shadowOf(app).grantPermissions(RAW_PROTOCOL);
        LaunchActivity activity = launch();
        final List<Integer> messages = new ArrayList<>();
        raw.registerListener(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
        plug(SPEAKER);
        // Only openModInterface sets getModEnd, so a non-null value shows the app opened the mod
        // interface.
        assertNotNull(ModManager.getModEnd());
        assertTrue(messages.toString(), messages.contains(7));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void modDeviceIsRecordedAndCleared() {
        launch();
        MotorolaJblEqManger manager = MotorolaJblEqManger.getInstance(null);
        // details is fetched once and checked after each plug, so these assertions expect the
        // manager to update this same object in place.
        FirmwareVersion details = manager.getmFirmwareVersion();
        assertEquals(manager.DEVICE_MODE_NONE, manager.getDeviceMode());
        // Called directly because Phone.plug passes no package; the package given here is expected
        // back from getPageName.
        ModManager.plug(SPEAKER, "com.example.speaker");
        idle();
        assertEquals(manager.DEVICE_MODE_CORRECT, manager.getDeviceMode());
        assertEquals("Speaker", details.getName());
        // These are SPEAKER's vendor id 786 and product id 1064632577 written as eight-digit hex.
        assertEquals("0x00000312", details.getId());
        assertEquals("0x3F750101", details.getPid());
        assertEquals("2.1", details.getVersion());
        assertEquals("com.example.speaker", details.getPageName());
        // Same vendor id as SPEAKER but another product id; the test expects error mode and the
        // version cleared.
        plug(new ModDevice(786, 42, "Projector", ""));
        assertEquals(manager.DEVICE_MODE_ERR, manager.getDeviceMode());
        assertNull(details.getVersion());
        plug(null);
        assertEquals(manager.DEVICE_MODE_NONE, manager.getDeviceMode());
        assertNull(manager.getModDevice());
        assertNull(details.getName());
        assertNull(details.getId());
        assertNull(details.getPid());
        assertNull(details.getPageName());
    }
}
