/*
 * Drives LaunchActivity through the Phone base. It checks that the search animation runs and
 * survives rotation, and that with no mod services an error dialog appears whose button or back
 * key finishes the screen. It also checks that the help link opens a dialog that closes without
 * finishing, that plugging the speaker starts the equaliser screen and finishes, that another mod
 * does not, and that a speaker plugged while the app is in the background takes effect only on
 * resume.
 */
package com.quavorio.jblsoundboost2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.motorola.mod.ModDevice;
import com.motorola.mod.ModManager;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LaunchActivityTest extends Phone {

    /**
     * The cast fails if the view is not a TextView.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The search oval's background is an AnimationDrawable; running means the search animation is
     * playing.
     */
    private static boolean searching(LaunchActivity activity) {
        return ((AnimationDrawable) activity.findViewById(R.id.search_oval).getBackground()).isRunning();
    }

    @Test
    public void launchScreenSearchesAndRotates() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        assertEquals(app.getString(R.string.launch_describe_1), text(activity.findViewById(R.id.describe_1)));
        assertEquals(app.getString(R.string.launch_describe_2), text(activity.findViewById(R.id.describe_2)));
        assertEquals(app.getString(R.string.launch_check), text(activity.findViewById(R.id.check_jbl)));
        assertTrue(searching(activity));
        assertNull(ShadowDialog.getLatestDialog());

        View before = activity.findViewById(R.id.search_oval);
        // Rotation rebuilds the views, so the oval must be a new object with its animation started
        // again.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertNotSame(before, activity.findViewById(R.id.search_oval));
        assertTrue(searching(activity));
        assertFalse(activity.isFinishing());
    }

    /**
     * Sets up a phone without mod services, starts the screen and returns the dialog it shows. The
     * one-element array hands the new activity back to the caller.
     */
    private Dialog noModServicesDialog(LaunchActivity[] activity) {
        // Any value other than 0 makes Personality treat mod services as missing, so no ModManager
        // is created.
        ModManager.setModServicesAvailable(1);
        activity[0] = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.DIALOG_ERR_DEVICE_TITLE), text(dialog.findViewById(R.id.dialog_title)));
        // Touching outside must not close it; the button and the back key are the only ways out.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        return dialog;
    }

    @Test
    public void noModServicesDialogClosesScreenOnOkOrBack() {
        LaunchActivity[] activity = new LaunchActivity[1];
        Dialog dialog = noModServicesDialog(activity);
        dialog.findViewById(R.id.dialog_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity[0].isFinishing());

        dialog = noModServicesDialog(activity);
        // Back is sent as a down followed by an up, as a real key press is.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertTrue(activity[0].isFinishing());
    }

    @Test
    public void checkLinkOpensHelpDialog() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        activity.findViewById(R.id.check_jbl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.DIALOG_TITLE), text(dialog.findViewById(R.id.dialog_title)));
        assertEquals(app.getString(R.string.DIALOG_ERROR_DEVICE_MESSAGE), text(dialog.findViewById(R.id.dialog_message)));
        assertEquals(app.getString(R.string.DIALOG_OK_BUTTON), text(dialog.findViewById(R.id.dialog_button)));
        dialog.findViewById(R.id.dialog_button).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pluggingSpeakerOpensEqualizer() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        plug(SPEAKER);
        // A second call gives null, so the equaliser screen was started exactly once.
        assertEquals(".MotorolaEqMangerActivity", nextScreen(activity));
        assertNull(nextScreen(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherModKeepsLaunchScreen() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Same vendor id as the speaker, 786, but product id 42, so the screen must stay.
        plug(new ModDevice(786, 42, "Projector", "1.0"));
        assertNull(nextScreen(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void speakerPluggedInBackgroundMovesOnResume() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        // Reports the app's own process at cached importance, so the app is not in the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 0, new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
        // Paused first, so the plug arrives while the screen is not resumed.
        controller.pause();
        plug(SPEAKER);
        assertNull(nextScreen(controller.get()));

        // The shadow holds this same object, so changing its importance brings the app to the
        // foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Resuming must start the equaliser screen the earlier plug asked for, and finish.
        controller.resume();
        assertEquals(".MotorolaEqMangerActivity", nextScreen(controller.get()));
        assertTrue(controller.get().isFinishing());
    }
}
