/*
 * Music equalizer page: onCreate sets the tag, the music color and the music name ahead of the
 * base onCreateView, which shows string_id as the title, and onResume only calls the base.
 */
package com.quavorio.jblsoundboost2.EqModeFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quavorio.jblsoundboost2.R;

public class MusicPlaceholderFragment extends PlaceholderFragment {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.TAG = "MusicPlaceholderFragment";
        this.color_id = R.color.eq_mode_music;
        this.string_id = R.string.EQ_NAME_MUSIC;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
