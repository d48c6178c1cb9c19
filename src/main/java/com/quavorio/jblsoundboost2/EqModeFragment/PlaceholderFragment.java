/*
 * Base fragment for one equalizer mode page: it inflates the shared layout, shows the mode name
 * from string_id in a bold asset font, and can add a VisualizerView that draws audio from the
 * activity's session. Subclasses set TAG, color_id and string_id in onCreate, which the lifecycle
 * runs before onCreateView reads string_id. UpdateEqualizeFx turns a mode number into the mode
 * field and hands it to MyReceiver as a preset, while setEqEffect only records an on/off flag.
 */
package com.quavorio.jblsoundboost2.EqModeFragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavorio.jblsoundboost2.MotorolaEqMangerActivity;
import com.quavorio.jblsoundboost2.R;
import com.quavorio.jblsoundboost2.View.VisualizerView;
import com.quavorio.jblsoundboost2.receive.MyReceiver;

/**
 * A placeholder fragment containing a simple view.
 */
public class PlaceholderFragment extends Fragment {
    /**
     * Height of the visualizer in density-independent pixels, converted to real pixels in init.
     */
    protected static final float VISUALIZER_HEIGHT_DIP = 400f;
    protected Visualizer mVisualizer;
    /**
     * Resource ids filled in by each subclass's onCreate, and string_id must be set before
     * onCreateView, which passes it to getString for the title.
     */
    int color_id = 0;
    int string_id = 0;
    public View rootView;
    private Equalizer mEqualizer;
    private LinearLayout mLayout;
    protected TextView mTvEqMode;
    /**
     * Last preset number sent through UpdateEqualizeFx, starting at 0 and kept unchanged when an
     * unknown type arrives.
     */
    protected short mode;
    protected boolean is_checked = false;
    VisualizerView mVisualizerView;
    public String TAG;

    /**
     * The font is loaded from the app's assets each time the view is created, and setTextSize(20)
     * is in scaled pixels. initSeekBar runs last so it can look up views in the freshly inflated
     * root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_motorola_eq_manger, container, false);
        mTvEqMode = rootView.findViewById(R.id.tv_eq_mode);
        mTvEqMode.setText(getString(string_id));
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular-webfont.ttf");
        mTvEqMode.setTypeface(typeFace);
        mTvEqMode.getPaint().setFakeBoldText(true);
        mTvEqMode.setTextSize(20);
        initSeekBar(rootView);
        return rootView;
    }

    /**
     * Must run before setupVisualizerFxAndUi, which hands its Visualizer to the view created here.
     * Example: at density 2.0 the view height is 400 × 2.0 = 800 pixels, filling the parent's
     * width.
     */
    protected void init(LinearLayout view) {
        mVisualizerView = new VisualizerView(getActivity());
        mVisualizerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int)(VISUALIZER_HEIGHT_DIP * getResources().getDisplayMetrics().density)));

        view.addView(mVisualizerView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Passes the mode to the receiver, which takes it as the preset to use.
     */
    protected void ControlEqualizeFx(MyReceiver receiver, short mode) {
        receiver.setUsePreset(mode);
    }

    /**
     * Hook called from onCreateView with the inflated root, and the base version does nothing.
     */
    void initSeekBar(View view){
    }

    /**
     * Attaches to the audio session id held by the activity's receiver, so the host activity must
     * be a MotorolaEqMangerActivity and init must already have created mVisualizerView. The
     * capture size can only be changed while the Visualizer is disabled, hence the disable,
     * resize, enable order, and index 1 of getCaptureSizeRange is the largest size allowed.
     */
    protected void setupVisualizerFxAndUi() {
        mVisualizer = new Visualizer(((MotorolaEqMangerActivity)getActivity()).receiver.msessionId);
        mVisualizer.setEnabled(false);
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        mVisualizerView.setVisualizer(mVisualizer);
        mVisualizer.setEnabled(true);
    }

    private class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        public void onAudioFocusChange(int focusChange) {
        }
    }

    /**
     * Only types 1 to 6 change mode. Example: with mode 3, type 7 falls to default, mode stays 3
     * and preset 3 is sent to the receiver again.
     */
    public void UpdateEqualizeFx(MyReceiver receiver, int type) {
        switch (type) {
            case 1:
                this.mode = 1;
                break;
            case 2:
                this.mode = 2;
                break;
            case 3:
                this.mode = 3;
                break;
            case 4:
                this.mode = 4;
                break;
            case 5:
                this.mode = 5;
                break;
            case 6:
                this.mode = 6;
                break;
            default:
                break;
        }
        ControlEqualizeFx(receiver, mode);

    }

    //设置均衡器的状态
    public void setEqEffect(boolean eq_on) {
        // Only stores the state in is_checked, leaving the view as it is.
        is_checked = eq_on;
        if (rootView != null) {
        }
    }




}
