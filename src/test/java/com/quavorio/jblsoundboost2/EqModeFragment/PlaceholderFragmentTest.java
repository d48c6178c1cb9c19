/*
 * Plugs in the speaker and opens the equaliser screen. It checks that the fragment adds a
 * VisualizerView at full width and 400 dp tall, that the view stays blank before any capture, and
 * that it draws once a captured waveform is delivered.
 */
package com.quavorio.jblsoundboost2.EqModeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavorio.jblsoundboost2.MotorolaEqMangerActivity;
import com.quavorio.jblsoundboost2.Phone;
import com.quavorio.jblsoundboost2.View.VisualizerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVisualizer;

public class PlaceholderFragmentTest extends Phone {

    /**
     * Lays the view out at 100 by 100, draws it into a bitmap and counts the pixels that are not
     * fully transparent. A view that drew nothing gives 0.
     */
    private static int litPixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.layout(0, 0, 100, 100);
        view.draw(new Canvas(bitmap));
        int lit = 0;
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                lit += bitmap.getPixel(x, y) == Color.TRANSPARENT ? 0 : 1;
            }
        }
        return lit;
    }

    @Test
    public void visualizerViewDrawsTheCapturedWaveform() {
        plug(SPEAKER);
        MotorolaEqMangerActivity activity = Robolectric.buildActivity(MotorolaEqMangerActivity.class).setup().get();
        PlaceholderFragment fragment = null;
        // Keeps the last fragment the manager returns; the cast fails if that is not a
        // PlaceholderFragment.
        for (Fragment page : activity.getFragmentManager().getFragments()) {
            fragment = (PlaceholderFragment) page;
        }
        LinearLayout holder = new LinearLayout(activity);
        fragment.init(holder);
        VisualizerView view = (VisualizerView) holder.getChildAt(0);
        // 400 dp in pixels: at density 1 that is 400, at density 2 it is 800.
        assertEquals((int) (400 * activity.getResources().getDisplayMetrics().density), view.getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);

        fragment.setupVisualizerFxAndUi();
        assertTrue(fragment.mVisualizer.getEnabled());
        assertEquals(1024, fragment.mVisualizer.getCaptureSize());
        // Nothing is captured yet, so the view draws nothing.
        assertEquals(0, litPixels(view));
        ShadowVisualizer visualizer = shadowOf(fragment.mVisualizer);
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++) {
                    // Samples alternating 0 and 255 swing each segment from the top of the view to
                    // the bottom, so the lines cover many pixels.
                    waveform[i] = (byte) (i % 2 == 0 ? 0 : 255);
                }
                return 0;
            }
        });
        // Delivers the waveform to the registered listener; the next draw must light some pixels.
        visualizer.triggerDataCapture();
        assertNotEquals(0, litPixels(view));
    }
}
