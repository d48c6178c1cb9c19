/*
 * Movies equalizer page: onCreate fills in the tag, the movies color and the movies name, which
 * the base onCreateView then reads for the title, and onResume only calls the base.
 */
package com.quavorio.jblsoundboost2.EqModeFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quavorio.jblsoundboost2.R;

public class MoviesPlaceholderFragment extends PlaceholderFragment {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.TAG = "MoviesPlaceholderFragment";
        this.color_id = R.color.eq_mode_moves;
        this.string_id = R.string.EQ_NAME_MOVIES;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
