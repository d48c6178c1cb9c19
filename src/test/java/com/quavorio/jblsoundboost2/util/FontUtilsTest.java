/*
 * Checks that FontUtils.setTypeFace gives every view passed to it one shared typeface that is not
 * the platform default.
 */
package com.quavorio.jblsoundboost2.util;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontUtilsTest {

    @Test
    public void setsOpenSansOnEveryView() {
        TextView first = new TextView(RuntimeEnvironment.getApplication());
        TextView second = new TextView(RuntimeEnvironment.getApplication());
        FontUtils.setTypeFace(RuntimeEnvironment.getApplication(), first, second);
        assertNotNull(first.getTypeface());
        assertNotEquals(Typeface.DEFAULT, first.getTypeface());
        // assertSame requires the very same Typeface instance on both views, not just an equal
        // one.
        assertSame(first.getTypeface(), second.getTypeface());
    }
}
