/*
 * Drives the equaliser screen with the speaker plugged in. The pager opens on Movies and keeps it
 * across rotation. Swipes wrap and apply the preset's bars, dot and colour. The equaliser switch
 * turns the effects and paging on and off, and a session broadcast moves the receiver to a new
 * session. Unplugging or another mod goes back to the launch screen. The Dirac toggle either works
 * or asks for a system update, and the settings button shows the mod's details.
 */
package com.quavorio.jblsoundboost2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.motorola.mod.ModDevice;
import com.motorola.mod.ModManager;
import com.quavorio.jblsoundboost2.Setting.CheckVersionActivity;
import com.quavorio.jblsoundboost2.receive.MyReceiver;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class MotorolaEqMangerActivityTest extends Phone {
    /**
     * Progress of the ten band bars for a preset, in Arrays.toString form.
     */
    private static final String MOVIES_BARS = "[180, 165, 150, 150, 150, 150, 150, 150, 165, 180]";
    private static final String ROCK_BARS = "[210, 200, 190, 165, 140, 140, 160, 180, 190, 200]";

    /**
     * Kept so tests can rotate, pause and resume the screen that open() built.
     */
    private ActivityController<MotorolaEqMangerActivity> controller;

    /**
     * Plugs the speaker in before building, so the mod service has it to report, then runs queued
     * work.
     */
    private MotorolaEqMangerActivity open() {
        plug(SPEAKER);
        controller = Robolectric.buildActivity(MotorolaEqMangerActivity.class).setup();
        idle();
        // Started without the launch screen, it resumes before the mod service names the mod and
        // so asks for LaunchActivity once; that start is passed over.
        while (nextScreen(controller.get()) != null) {
        }
        return controller.get();
    }

    /**
     * Reads the bars in id order, which relies on seekBar01 and the nine after it having
     * consecutive ids.
     */
    private static String bars(MotorolaEqMangerActivity activity) {
        int[] progress = new int[10];
        for (int i = 0; i < 10; i++) {
            progress[i] = ((SeekBar) activity.findViewById(R.id.seekBar01 + i)).getProgress();
        }
        return Arrays.toString(progress);
    }

    private static int colour(MotorolaEqMangerActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.lin2).getBackground()).getColor();
    }

    private static ViewPager pager(MotorolaEqMangerActivity activity) {
        return activity.findViewById(R.id.container);
    }

    /** The label of the page the pager shows. */
    private static String label(MotorolaEqMangerActivity activity) {
        // The page shown is the child whose left edge equals the pager's scroll offset. Mid-scroll
        // no child lines up and the result is null.
        ViewPager pager = pager(activity);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.tv_eq_mode)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Index of the one of six dots drawn with R.drawable.dot, or -1 if none is. This relies on
     * indicator0 and the five after it having consecutive ids.
     */
    private static int litDot(MotorolaEqMangerActivity activity) {
        int lit = -1;
        for (int i = 0; i < 6; i++) {
            int drawable = shadowOf(((android.widget.ImageView) activity.findViewById(R.id.indicator0 + i))
                    .getDrawable()).getCreatedFromResId();
            if (drawable == R.drawable.dot) {
                lit = i;
            }
        }
        return lit;
    }

    /** A finger swipes across most of the pager, to the left when widths is negative, and lets go. */
    private static void swipe(ViewPager pager, float widths) {
        long time = SystemClock.uptimeMillis();
        // The finger starts near the edge it moves away from. With widths -0.8 on a 1000-pixel
        // pager it goes from 900 to 100 in ten steps of 80 pixels over 200 ms.
        float x = widths < 0 ? pager.getWidth() * 0.9f : pager.getWidth() * 0.1f;
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int step = 1; step <= 10; step++) {
            x += pager.getWidth() * widths / 10;
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, x, 10, 0));
        // Sixty 16 ms frames, about one second, let the scroll settle; computeScroll advances it
        // one frame each time.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    @Test
    public void opensOnMoviesAndRotates() {
        MotorolaEqMangerActivity activity = open();
        assertEquals(6, pager(activity).getCurrentItem());
        assertEquals("Movies", label(activity));
        assertEquals(MOVIES_BARS, bars(activity));
        // Item 6 lights dot 5 and item 1 lights dot 0, so the dot index is the item minus one.
        assertEquals(5, litDot(activity));
        // While the equaliser switch is off, the no-effect colour shows whatever the preset is.
        assertEquals(app.getColor(R.color.eq_mode_no_effect), colour(activity));

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        assertEquals("Movies", label(activity));
        assertEquals(MOVIES_BARS, bars(activity));
        assertEquals(5, litDot(activity));
    }

    @Test
    public void swipesBlendWrapAndApplyThePreset() {
        MotorolaEqMangerActivity activity = open();
        ((Switch) activity.findViewById(R.id.switch_equzlizer)).setChecked(true);
        // Forward from item 6 lands on item 1, and back from item 1 lands on 6, so the presets
        // wrap.
        swipe(pager(activity), -0.8f);
        assertEquals(1, pager(activity).getCurrentItem());
        assertEquals("Rock", label(activity));
        // MyReceiver's current preset follows the pager item.
        assertEquals(1, MyReceiver.getCurrentPreset());
        assertEquals(ROCK_BARS, bars(activity));
        assertEquals(0, litDot(activity));
        assertEquals(app.getColor(R.color.eq_mode_rock), colour(activity));

        swipe(pager(activity), 0.8f);
        assertEquals(6, pager(activity).getCurrentItem());
        assertEquals("Movies", label(activity));
        assertEquals(6, MyReceiver.getCurrentPreset());
        assertEquals(MOVIES_BARS, bars(activity));
    }

    @Test
    public void equalizerSwitchTurnsEffectsAndPaging() {
        MotorolaEqMangerActivity activity = open();
        Switch equalizer = activity.findViewById(R.id.switch_equzlizer);
        swipe(pager(activity), -0.8f);
        // While the switch is off the swipe leaves the item where it was.
        assertEquals(6, pager(activity).getCurrentItem());

        equalizer.setChecked(true);
        // Private fields read by reflection: a static Equalizer in MyReceiver and a
        // LoudnessEnhancer in the screen's receiver.
        Equalizer eq = ReflectionHelpers.getStaticField(MyReceiver.class, "mEqualizer");
        LoudnessEnhancer loudness = ReflectionHelpers.getField(activity.receiver, "loudnessEnhancer");
        assertTrue(eq.getEnabled());
        assertTrue(loudness.getEnabled());
        assertEquals(app.getColor(R.color.eq_mode_moves), colour(activity));
        swipe(pager(activity), -0.8f);
        assertEquals(1, pager(activity).getCurrentItem());

        // Switching off disables both effects, restores the no-effect colour and stops paging
        // again.
        equalizer.setChecked(false);
        assertFalse(eq.getEnabled());
        assertFalse(loudness.getEnabled());
        assertEquals(app.getColor(R.color.eq_mode_no_effect), colour(activity));
        swipe(pager(activity), -0.8f);
        assertEquals(1, pager(activity).getCurrentItem());
    }

    @Test
    public void effectSessionBroadcastMovesEqualizer() {
        MotorolaEqMangerActivity activity = open();
        Intent open = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        app.sendBroadcast(open.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, 1234));
        idle();
        assertEquals(1234, activity.receiver.msessionId);
        Equalizer eq = ReflectionHelpers.getStaticField(MyReceiver.class, "mEqualizer");
        // Sessions 0, 1 and 86 are each ignored: the session id stays 1234 and the same Equalizer
        // object is kept, compared by identity.
        for (int ignored : new int[]{0, 1, 86}) {
            app.sendBroadcast(open.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, ignored));
            idle();
            assertEquals(1234, activity.receiver.msessionId);
            assertTrue(eq == ReflectionHelpers.getStaticField(MyReceiver.class, "mEqualizer"));
        }
    }

    @Test
    public void unplugGoesBackToLaunchScreen() {
        startDirac();
        MotorolaEqMangerActivity activity = open();
        // Unplugging starts the launch screen once and takes the Dirac engine out of the
        // foreground.
        plug(null);
        assertEquals(".LaunchActivity", nextScreen(activity));
        assertNull(nextScreen(activity));
        assertTrue(shadowOf(dirac).isForegroundStopped());
    }

    @Test
    public void wrongModOnResumeGoesBackAndBackKeepsScreen() {
        MotorolaEqMangerActivity activity = open();
        // Back is consumed and the screen stays open.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        // Another mod is plugged in while the screen is open. The next resume must notice it, go
        // back to the launch screen and finish.
        ModManager.plug(new ModDevice(786, 42, "Projector", "1.0"), null);
        idle();
        controller.pause().resume();
        assertEquals(".LaunchActivity", nextScreen(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void diracToggleTurnsEngine() throws InterruptedException {
        startDirac();
        MotorolaEqMangerActivity activity = open();
        Switch toggle = activity.findViewById(R.id.toggleOnOff);
        toggle.performClick();
        assertTrue(toggle.isChecked());
        // await waits for the condition, because the engine's state does not change at once.
        await(() -> dirac.isDiracEnabled());
        toggle.performClick();
        await(() -> !dirac.isDiracEnabled());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void diracToggleOnOldPlatformAsksForUpdate() {
        // With both versions at 199 the toggle stays off and the update dialog appears; its button
        // opens the device-info settings.
        ModManager.setVersions(199, 199);
        MotorolaEqMangerActivity activity = open();
        Switch toggle = activity.findViewById(R.id.toggleOnOff);
        toggle.performClick();
        assertFalse(toggle.isChecked());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.DIALOG_UPDATE_SYS_TITLE),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * The five detail texts, in the order CheckVersionActivity fills them.
     */
    private static String[] details(CheckVersionActivity screen) {
        String[] texts = new String[5];
        int[] ids = {R.id.tv_mod_name, R.id.tv_mod_vid, R.id.tv_mod_pid, R.id.tv_mod_version, R.id.tv_mod_package};
        for (int i = 0; i < 5; i++) {
            texts[i] = ((TextView) screen.findViewById(ids[i])).getText().toString();
        }
        return texts;
    }

    @Test
    public void settingsButtonShowsModDetails() {
        MotorolaEqMangerActivity activity = open();
        activity.findViewById(R.id.layout_setting_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CheckVersionActivity screen = Robolectric.buildActivity(CheckVersionActivity.class, intent).setup().get();
        // Ids show as eight-digit hex, so vendor id 786 appears as 0x00000312.
        assertEquals("[Speaker, 0x00000312, 0x3F750101, 2.1, None]", Arrays.toString(details(screen)));

        // After unplugging, a fresh details screen shows five empty texts.
        plug(null);
        screen = Robolectric.buildActivity(CheckVersionActivity.class).setup().get();
        assertEquals("[, , , , ]", Arrays.toString(details(screen)));
    }
}
