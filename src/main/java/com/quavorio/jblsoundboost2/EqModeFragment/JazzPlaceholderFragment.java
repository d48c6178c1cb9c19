/*
 * Jazz equalizer page: onCreate sets the tag, the jazz color and the jazz name before the base
 * onCreateView uses string_id for the title, and onResume only defers to the base.
 */
package com.quavorio.jblsoundboost2.EqModeFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quavorio.jblsoundboost2.R;

public class JazzPlaceholderFragment extends PlaceholderFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.TAG = "JazzPlaceholderFragment";
        this.color_id = R.color.eq_mode_jazz;
        this.string_id = R.string.EQ_NAME_JAZZ;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
