package com.quavorio.jblsoundboost2.EqModeFragment;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Robolectric's Visualizer has no capture size range (null); a phone's, as here, has one.
 */
@Implements(Visualizer.class)
public class CaptureSizeRangeShadow extends ShadowVisualizer {
    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }
}
