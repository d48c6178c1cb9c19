/*
 * Rock equalizer page: onCreate sets the tag, the rock color and the rock name used by the base
 * onCreateView for the title, and onResume simply calls the base.
 */
package com.quavorio.jblsoundboost2.EqModeFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quavorio.jblsoundboost2.R;

public class RockPlaceholderFragment extends PlaceholderFragment {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.TAG = "RockPlaceholderFragment";
        this.color_id = R.color.eq_mode_rock;
        this.string_id = R.string.EQ_NAME_ROCK;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
