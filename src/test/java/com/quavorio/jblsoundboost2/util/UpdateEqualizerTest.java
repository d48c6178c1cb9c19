/*
 * Checks how UpdateEqualizer sets ten vertical seek bars, either from a mode table or from a blend
 * of two neighbouring pages, and which background colour each page gets. Readings render all the
 * bars' progress as one string, so a whole table is compared at once.
 */
package com.quavorio.jblsoundboost2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.quavorio.jblsoundboost2.R;
import com.quavorio.jblsoundboost2.View.MLVerticalSeekBar;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateEqualizerTest {
    private final UpdateEqualizer equalizer = new UpdateEqualizer();
    private final MLVerticalSeekBar[] bars = new MLVerticalSeekBar[10];

    {
        // Runs for each test instance, which JUnit makes anew for every test, so each test starts
        // with ten fresh bars ranging from 0 to 300.
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new MLVerticalSeekBar(RuntimeEnvironment.getApplication(), null);
            bars[i].setMax(300);
        }
    }

    private String progress() {
        int[] values = new int[10];
        for (int i = 0; i < 10; i++) {
            values[i] = bars[i].getProgress();
        }
        return Arrays.toString(values);
    }

    private String mode(int mode) {
        equalizer.updateSeekBarValue(bars, mode);
        return progress();
    }

    private String blend(int position, float offset) {
        equalizer.updateSeekBarValue(bars, position, offset);
        return progress();
    }

    private int pageColour(int position) {
        View page = new View(RuntimeEnvironment.getApplication());
        UpdateEqualizer.setViewPageBackground(RuntimeEnvironment.getApplication(), page, position);
        // The cast expects setViewPageBackground to set a plain colour; any other drawable would
        // throw ClassCastException.
        return ((ColorDrawable) page.getBackground()).getColor();
    }

    @Test
    public void modeTablesSpreadOverTenBars() {
        assertEquals("[210, 200, 190, 165, 140, 140, 160, 180, 190, 200]", mode(UpdateEqualizer.EQ_MODE_UI_ROCK));
        assertEquals("[140, 155, 170, 185, 200, 200, 180, 160, 145, 130]", mode(UpdateEqualizer.EQ_MODE_UI_POP));
        // Any other mode keeps the table of the call before.
        assertEquals("[140, 155, 170, 185, 200, 200, 180, 160, 145, 130]", mode(0));
    }

    @Test
    public void pagesBlendIntoTheNextAndWrap() {
        for (int page = 0; page <= 7; page++) {
            // Pages 0 and 7 are the copies of Movies (mode 6) and Rock (mode 1).
            int mode = page == 0 ? 6 : page == 7 ? 1 : page;
            // For a middle page the mode is the page number, so page 3 at offset 0 must equal mode
            // 3's table.
            assertEquals("page " + page, mode(mode), blend(page, 0f));
            assertEquals("page " + page, pageColour(page), equalizer.UpdateViewPageBackground(page, 0f));
            if (page < 7) {
                // Offset 1 must land exactly on the next page at offset 0, so page 2 at 1f equals
                // page 3 at 0f; page 7 is skipped because there is no page 8.
                assertEquals("page " + page, blend(page + 1, 0f), blend(page, 1f));
                assertEquals(equalizer.UpdateViewPageBackground(page + 1, 0f), equalizer.UpdateViewPageBackground(page, 1f));
            }
        }
        // Half way from Movies to Rock every bar lies between the two.
        blend(0, 0.5f);
        // Each bar's value differs between the two tables, so a strict between check can hold for
        // every bar; bar 0, for example, must fall between 180 and 210.
        int[] movies = {180, 165, 150, 150, 150, 150, 150, 150, 165, 180};
        int[] rock = {210, 200, 190, 165, 140, 140, 160, 180, 190, 200};
        for (int i = 0; i < 10; i++) {
            int value = bars[i].getProgress();
            assertTrue("bar " + i, value > Math.min(movies[i], rock[i]) && value < Math.max(movies[i], rock[i]));
        }
        // The page of the disabled mode must take the no-effect colour.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.eq_mode_no_effect),
                pageColour(UpdateEqualizer.EQ_MODE_UI_DISABLE));
    }
}
