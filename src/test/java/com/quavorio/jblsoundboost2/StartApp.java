/*
 * Boots the app on a fixed-size Robolectric screen, plugs in the speaker mod, builds the equalizer
 * screen from the intent the launch screen started, and writes a PNG of each of the two screens.
 * Robolectric does not run started services, so the test drains the queue of started services and
 * runs DiracAudioService's start itself before the last idle and screenshot.
 */
package com.quavorio.jblsoundboost2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quavorio.jblsoundboost2.service.DiracAudioService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app on Robolectric as a phone would and writes a PNG of each screen it shows into
 * target/screens/. Run only by the README's start command.
 */
public class StartApp extends Phone {

    private static void screenshot(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // Draws the whole decor view at its laid-out size into an ARGB bitmap; the qualifiers set
        // in start decide that size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // Creates target/screens on first use; the result is ignored because the directory may
        // already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }

    @Test
    public void start() throws IOException {
        // Set before any activity is built so both screenshots share one size: 360 by 640 dp at
        // xhdpi's scale of 2.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LaunchActivity.class);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        screenshot(launch, "1-launch");

        plug(SPEAKER);
        Activity equalizer = Robolectric.buildActivity(MotorolaEqMangerActivity.class,
                shadowOf(launch).getNextStartedActivity()).setup().get();
        // The screen starts DiracAudioService (and binds both services); Android would then run it.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent().getClassName().equals(DiracAudioService.class.getName())) {
                startDirac();
            }
        }
        idle();
        screenshot(equalizer, "2-equalizer");
    }
}
