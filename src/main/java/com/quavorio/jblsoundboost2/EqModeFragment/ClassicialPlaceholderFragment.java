/*
 * Classical equalizer page: onCreate sets the log tag, the classical color and the classical mode
 * name before the base onCreateView reads string_id to title the page, and onResume adds nothing
 * to the base.
 */
package com.quavorio.jblsoundboost2.EqModeFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quavorio.jblsoundboost2.R;

public class ClassicialPlaceholderFragment extends PlaceholderFragment {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.TAG = "ClassicialPlaceholderFragment";
        this.color_id = R.color.eq_mode_classical;
        this.string_id = R.string.EQ_NAME_CLASSICAL;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
