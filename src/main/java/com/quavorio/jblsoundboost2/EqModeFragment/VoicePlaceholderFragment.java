/*
 * Voice equalizer page: onCreate sets the tag, the voice color and the voice name before the base
 * onCreateView titles the page, and onResume just calls the base.
 */
package com.quavorio.jblsoundboost2.EqModeFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quavorio.jblsoundboost2.R;

public class VoicePlaceholderFragment extends PlaceholderFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.TAG = "VoicePlaceholderFragment";
        this.color_id = R.color.eq_mode_voice;
        this.string_id = R.string.EQ_NAME_VOICE;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
