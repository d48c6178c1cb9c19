/*
 * Hosts the equalizer screen for an attached Motorola mod: a swipeable pager of preset pages, ten
 * read-only band seek bars, an equalizer switch and a Dirac on/off toggle. onCreate registers a
 * MyReceiver for music and audio-effect-session broadcasts, then builds the views, restores the
 * stored preset and wires the listeners. The receiver is shared state that initData, the switch
 * listener and the pager listener all use. onResume starts and binds DiracAudioService, but its
 * instance reaches mService only later, so every use of mService is null-checked. When swiping
 * settles, the chosen preset is pushed to the receiver through that page's fragment; onDestroy
 * unbinds, unregisters and ends the process.
 */
package com.quavorio.jblsoundboost2;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.quavorio.jblsoundboost2.EqModeFragment.ClassicialPlaceholderFragment;
import com.quavorio.jblsoundboost2.EqModeFragment.JazzPlaceholderFragment;
import com.quavorio.jblsoundboost2.EqModeFragment.MoviesPlaceholderFragment;
import com.quavorio.jblsoundboost2.EqModeFragment.MusicPlaceholderFragment;
import com.quavorio.jblsoundboost2.EqModeFragment.PlaceholderFragment;
import com.quavorio.jblsoundboost2.EqModeFragment.RockPlaceholderFragment;
import com.quavorio.jblsoundboost2.EqModeFragment.VoicePlaceholderFragment;
import com.quavorio.jblsoundboost2.Setting.CheckVersionActivity;
import com.quavorio.jblsoundboost2.View.CustomDialog;
import com.quavorio.jblsoundboost2.View.CustomViewPager;
import com.quavorio.jblsoundboost2.View.MLVerticalSeekBar;
import com.quavorio.jblsoundboost2.receive.MyReceiver;
import com.quavorio.jblsoundboost2.service.DiracAudioService;
import com.quavorio.jblsoundboost2.util.AppUtil;
import com.quavorio.jblsoundboost2.util.ControlUtil;
import com.quavorio.jblsoundboost2.util.LogUtil;
import com.quavorio.jblsoundboost2.util.UpdateEqualizer;
import com.motorola.mod.ModManager;

import java.util.ArrayList;
import java.util.List;

public class MotorolaEqMangerActivity extends BaseActivity implements
        AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = MotorolaEqMangerActivity.class.getName();
    static long temTime = 0L;

    private CustomViewPager mViewPager;
    /**
     * Pages in adapter order. Positions 1..6 are the presets, while positions 0 and 7 hold the
     * same fragment classes as positions 6 and 1. A swipe past either end therefore shows a
     * matching page before onPageScrollStateChanged jumps to the real one.
     */
    private List<PlaceholderFragment> mFragments = new ArrayList<PlaceholderFragment>();
    /**
     * Preset pages run from FIRST_ITEM_INDEX to POINT_LENGTH, and each has one indicator dot at
     * index position - 1.
     */
    private static final int FIRST_ITEM_INDEX = 1;
    private static final int POINT_LENGTH = 6;
    private ImageView[] dots = new ImageView[POINT_LENGTH];
    /**
     * Kept within 1..6 by onPageSelected and updateCurrentPreset. It indexes mFragments and picks
     * which dot is lit.
     */
    private int mCurrentPagePosition = FIRST_ITEM_INDEX;
    /**
     * Set when a page is selected and cleared once scrolling stops, so the jump and the preset
     * update in onPageScrollStateChanged run once per settled selection.
     */
    private boolean mIsChanged = false;
    MLVerticalSeekBar[] mlVerticalSeekBar = new MLVerticalSeekBar[10];

    private Switch mSwitchEqualizer;
    private LinearLayout backgroundLayout;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private DiracAudioService mService;

    private boolean mBound;
    /**
     * Guards mBound and the teardown in onDestroy against the service connection callbacks.
     */
    private final Object mSync = new Object();

    private Switch btn;
    private AudioManager mAm;
    private static final String ACTION_DIRAC_INITIALIZATION_RESULT = "se.dirac.DiracMotoClient.ACTION_DIRAC_INITIALIZATION_RESULT";

    CustomDialog dialog;

    private UpdateEqualizer updateEqualizer;

    private Context mContext;
    private ImageView mBtnSetting;
    private TextView mtvEqSwitch;
    private RelativeLayout mLayoutSetting,mLayoutPsDemo;
    public MyReceiver receiver;
    boolean BLOCK_Z2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e(TAG, "Create");
        mContext = this;
        setContentView(R.layout.activity_motorola_eq_manger);
        mAm = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // Must run before initData, which reads receiver.isEq_switch() to restore the switch. The
        // receiver is created knowing whether music is active right now.
        registerReceice(mAm.isMusicActive());
        // Created before initView and initData because updateCurrentPreset uses it.
        updateEqualizer = new UpdateEqualizer();

        // Order matters: initData needs the pager, seek bars and dots from initView, and
        // initListener needs btn, which initData looks up.
        initView();
        initData();
        initListener();
    }

    private void initView() {

        for (int i = 0; i < 10; i++) {
            // Relies on seekBar01 onward having consecutive generated ids; the indicator ids below
            // rely on the same.
            mlVerticalSeekBar[i] = findViewById(R.id.seekBar01 + i);
            // Disabled so the user cannot drag them; their values are set only through
            // UpdateEqualizer.
            mlVerticalSeekBar[i].setEnabled(false);
            mlVerticalSeekBar[i].setMax(300);
        }

        mSwitchEqualizer = findViewById(R.id.switch_equzlizer);
        mBtnSetting = findViewById(R.id.btn_setting);
        backgroundLayout = findViewById(R.id.lin2);
        mLayoutSetting = findViewById(R.id.layout_setting_btn);

        // Fills mFragments before initData builds the adapter that reads it.
        initViewPages();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = findViewById(R.id.indicator0 + i);
        }
        mtvEqSwitch = findViewById(R.id.tv_eq_switch);
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Regular-webfont.ttf");
        mtvEqSwitch.setTypeface(typeFace);
        mtvEqSwitch.getPaint().setFakeBoldText(true);
    }


    private void initData() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        updateCurrentPreset();
        // Restores the switch from the receiver. No listener fires here because initListener runs
        // afterwards.
        if (receiver.isEq_switch()) {
            mSwitchEqualizer.setChecked(true);
            mViewPager.setPagingEnabled(true);
            // Passing EQ_MODE_UI_DISABLE instead of a page selects the background used while the
            // equalizer is off.
            updateEqualizer.setViewPageBackground(this, backgroundLayout, mCurrentPagePosition);
        } else {
            mSwitchEqualizer.setChecked(false);
            mViewPager.setPagingEnabled(false);
            updateEqualizer.setViewPageBackground(this, backgroundLayout, UpdateEqualizer.EQ_MODE_UI_DISABLE);
        }

        btn = findViewById(R.id.toggleOnOff);

        // On a mod platform SDK below 200 the Dirac toggle is forced off and Dirac is disabled. If
        // the service is not bound yet, enableDirac does nothing.
        if (ModManager.getModPlatformSDKVersion() < 200) {
            btn.setChecked(false);
            enableDirac(btn.isChecked());
        }
    }

    private void initListener() {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The click has already flipped the toggle, so on an old platform it is reset to
                // off and the update dialog is shown instead.
                if (ModManager.getModPlatformSDKVersion() < 200) {
                    btn.setChecked(false);
                    showUpdateSysDialog();
                } else {
                    enableDirac(btn.isChecked());
                }

            }
        });

        mSwitchEqualizer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    for (int i = 0; i < mFragments.size(); i++) {
                        mFragments.get(i).setEqEffect(true);
                    }

                    // When Dirac is off, it is switched on only for the receiver call and then
                    // switched back off, so the Dirac state is unchanged afterwards. With no bound
                    // service, only the receiver call runs.
                    if (mService != null && !mService.isDiracEnabled()) {
                        enableDirac(true);
                        receiver.setEnabled(false,true);
                        enableDirac(false);
                    } else {
                        receiver.setEnabled(false,true);
                    }
                    mViewPager.setPagingEnabled(true);
                    updateEqualizer.setViewPageBackground(MotorolaEqMangerActivity.this, backgroundLayout, mCurrentPagePosition);
                } else {
                    for (int i = 0; i < mFragments.size(); i++) {
                        mFragments.get(i).setEqEffect(false);
                    }
                    // Mirrors the branch above: with Dirac on, it is turned off around the
                    // receiver call and turned back on, so the toggle's state survives. The
                    // background then shows the disabled look.
                    if (btn.isChecked()) {
                        enableDirac(!btn.isChecked());
                        receiver.setEnabled(false,false);
                        mViewPager.setPagingEnabled(false);
                        updateEqualizer.setViewPageBackground(MotorolaEqMangerActivity.this, backgroundLayout, UpdateEqualizer.EQ_MODE_UI_DISABLE);
                        enableDirac(btn.isChecked());
                    } else {
                        receiver.setEnabled(false,false);
                        mViewPager.setPagingEnabled(false);
                        updateEqualizer.setViewPageBackground(MotorolaEqMangerActivity.this, backgroundLayout, UpdateEqualizer.EQ_MODE_UI_DISABLE);
                    }

                }
            }
        });

        mLayoutSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(MotorolaEqMangerActivity.this, CheckVersionActivity.class);
                startActivity(it);
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The background colour and bar values follow the drag only while the equalizer is
                // on.
                if (mSwitchEqualizer.isChecked()) {
                    int evaluate = updateEqualizer.UpdateViewPageBackground(position, positionOffset);

                    // Dynamic update SeekBar value
                    if (positionOffset > 0.99) {
                        // Offsets above 0.99 are treated as 1.0, so 0.995, for example, is passed
                        // on as a finished swipe.
                        updateEqualizer.updateSeekBarValue(mlVerticalSeekBar, position, 1.0f);
                    } else {
                        updateEqualizer.updateSeekBarValue(mlVerticalSeekBar, position, positionOffset);
                    }
                    backgroundLayout.setBackgroundColor(evaluate);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mIsChanged = true;
                // Wraps the edge copies: position 7 maps to 1 and position 0 maps to 6, while 1..6
                // are kept as they are.
                if (position > POINT_LENGTH) {
                    mCurrentPagePosition = FIRST_ITEM_INDEX;
                } else if (position < FIRST_ITEM_INDEX) {
                    mCurrentPagePosition = POINT_LENGTH;
                } else {
                    mCurrentPagePosition = position;
                }

                // update indicator view
                for (int i = 0; i < dots.length; i++) {
                    // Page p lights dot p - 1, so page 3 lights dots[2].
                    if (i == (mCurrentPagePosition - 1)) {
                        dots[i].setImageResource(R.drawable.dot);
                    } else {
                        dots[i].setImageResource(R.drawable.dot_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Acts only once the swipe has fully settled on a newly selected page; dragging
                // and releasing back onto the same page selects nothing and changes nothing.
                if (ViewPager.SCROLL_STATE_IDLE == state && mIsChanged) {
                    mIsChanged = false;
                    // Jumps without animation, which moves from an edge copy to its real page.
                    mViewPager.setCurrentItem(mCurrentPagePosition, false);
                    // Applies the settled preset through its fragment, handing it the shared
                    // receiver.
                    mFragments.get(mCurrentPagePosition).UpdateEqualizeFx(receiver, mCurrentPagePosition);
                }
            }
        });
    }


    private void initViewPages() {
        // Cleared first because onConfigurationChanged calls initView again.
        mFragments.clear();
        mFragments.add(new MoviesPlaceholderFragment());
        mFragments.add(new RockPlaceholderFragment());
        mFragments.add(new ClassicialPlaceholderFragment());
        mFragments.add(new JazzPlaceholderFragment());
        mFragments.add(new MusicPlaceholderFragment());
        mFragments.add(new VoicePlaceholderFragment());
        mFragments.add(new MoviesPlaceholderFragment());
        mFragments.add(new RockPlaceholderFragment());
    }

    /**
     * Serves the shared mFragments list directly, so the adapter's count and positions always
     * match that list.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages carry no titles; the dot row serves as the indicator.
            return null;
        }

    }

    /**
     * Empty, so audio focus changes have no effect on this screen.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    @Override
    public void ModRemove() {
        super.ModRemove();
        // After mod removal, the launch screen is opened only while the app is not in the
        // background. A bound service is told to show itself in the foreground either way.
        if (!AppUtil.isBackground(this)) {
            Intent it = new Intent();
            it.setClass(this, LaunchActivity.class);
            startActivity(it);
        }
        if (mService != null) {
            mService.ShowForeground(true);
        }
    }

    private void updateCurrentPreset() {
        // Maps stored preset 1..6 to the same page position; for example, preset 3 gives 1 + 2 =
        // 3. Any other value, including 0, falls to page 6.
        switch (MyReceiver.getCurrentPreset()) {
            case 1:
                mCurrentPagePosition = FIRST_ITEM_INDEX;
                break;

            case 2:
                mCurrentPagePosition = FIRST_ITEM_INDEX + 1;
                break;

            case 3:
                mCurrentPagePosition = FIRST_ITEM_INDEX + 2;
                break;

            case 4:
                mCurrentPagePosition = FIRST_ITEM_INDEX + 3;
                break;

            case 5:
                mCurrentPagePosition = FIRST_ITEM_INDEX + 4;
                break;

            case 6:
                mCurrentPagePosition = FIRST_ITEM_INDEX + 5;
                break;

            default:
                mCurrentPagePosition = POINT_LENGTH;
                break;
        }
        // Needs mViewPager with its adapter already set, so this runs only from initData.
        mViewPager.setCurrentItem(mCurrentPagePosition, false);
        updateEqualizer.updateSeekBarValue(mlVerticalSeekBar, mCurrentPagePosition);
        for (int i = 0; i < dots.length; i++) {
            if (i == (mCurrentPagePosition - 1)) {
                dots[i].setImageResource(R.drawable.dot);
            } else {
                dots[i].setImageResource(R.drawable.dot_normal);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.e(TAG, "onConfigurationChanged");
        // Inflates the layout again and rebuilds all views, fragments and listeners. mService and
        // receiver are kept, so the toggle can be restored from the live service.
        setContentView(R.layout.activity_motorola_eq_manger);

        initView();
        initData();
        initListener();
        if (mService != null) {
            // Overrides whatever initData left on the toggle with the live service state, or with
            // off when no service is bound.
            btn.setChecked(mService.isDiracEnabled());
        } else {
            btn.setChecked(false);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        LogUtil.e(TAG, "isInMultiWindowMode=============" + isInMultiWindowMode);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back sends the task behind others instead of finishing, so the activity and its service
        // stay alive. With false, this happens only if this activity is the task root.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG, "onDestroy=============");
        // Held so teardown cannot interleave with onServiceConnected updating mBound.
        synchronized (mSync) {
            mContext = null;
            if (mBound) {
                Intent intent = new Intent(this, DiracAudioService.class);
                // Stopped as well as unbound, since onResume started the service explicitly.
                stopService(intent);
                unbindService(mConnection);
                mBound = false;
            }
            unregisterReceiver(receiver);
            receiver.releaseEqualizer();

            // Ends the whole process after cleanup.
            System.exit(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(TAG, "onResume=============");
        // Started on every resume; on Android O and later the start goes through
        // startForegroundService.
        Intent intent = new Intent(this, DiracAudioService.class);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(intent);
        } else {
            startForegroundService(intent);
        }
        // Binding delivers mService later through mConnection, so mService can still be null in
        // the checks below.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        // With no mod device attached, the launch screen is opened but this activity is not
        // finished.
        if (mMotorolaJblEqManger.getModDevice() != null) {
            // A device in error mode while ControlUtil.LIMIT_SB1 is set sends the user to the
            // launch screen and closes this one.
            if (mMotorolaJblEqManger.getDeviceMode() == mMotorolaJblEqManger.DEVICE_MODE_ERR && ControlUtil.LIMIT_SB1) {
                Intent it = new Intent();
                it.setClass(this, LaunchActivity.class);
                startActivity(it);
                if (mService != null) {
                    mService.ShowForeground(true);
                }
                finish();
            } else {
                // Otherwise, each fragment's effect state is brought in line with the switch.
                for (int i = 0; i < mFragments.size(); i++) {
                    if (mSwitchEqualizer.isChecked()) {
                        mFragments.get(i).setEqEffect(true);
                    } else {
                        mFragments.get(i).setEqEffect(false);
                    }
                }
            }
        } else {
            Intent it = new Intent();
            it.setClass(this, LaunchActivity.class);
            startActivity(it);
            if (mService != null) {
                mService.ShowForeground(true);
            }
        }
    }

    /**
     * Lock used only by enableDirac, separate from mSync.
     */
    private Object sync = new Object();

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtil.d(TAG, "Received onServiceConnected");
            // The cast expects the binder to come from the in-process DiracAudioService.
            DiracAudioService.LocalBinder binder = (DiracAudioService.LocalBinder) service;
            mService = binder.getService();
            synchronized (mSync) {
                mBound = true;
                // Runs while holding mSync, so onDestroy's teardown waits until initialization
                // returns.
                mService.waitForInitialization();
            }
            // Pauses music half a second after connecting. Connection callbacks run on the main
            // thread, so this Handler posts to the main looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mService != null) {
                        mService.pauseMusic();
                    }
                }
            }, 500);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            LogUtil.d(TAG, "Received onServiceDisconnected");
            synchronized (mSync) {
                // Only the flag is cleared; mService keeps its last reference.
                mBound = false;
            }
        }
    };

    /**
     * Does nothing until the service is bound.
     */
    private void enableDirac(boolean enabled) {
        synchronized (sync) {
            if (mService != null) {
                mService.setEnabled(enabled);
            }
        }
    }

    /**
     * Stops dialogs from stacking when the toggle is clicked repeatedly. The OK button and Back
     * reset it.
     */
    boolean updateSysDialogIsShow = false;

    /**
     * Show a dialog prompting the user to update the system, leading to the device info settings
     */
    private void showUpdateSysDialog() {

        if (!updateSysDialogIsShow) {

            // Dismisses any earlier dialog before building a new one.
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = new CustomDialog.Builder(this)
                    .setPositiveButton(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // OK closes the dialog, clears the flag and opens the system device
                            // info screen.
                            dialog.dismiss();
                            updateSysDialogIsShow = false;
                            Intent intent = new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS);
                            startActivity(intent);

                        }
                    }, R.string.DIALOG_OK_BUTTON)
                    .CreateUpdateSysDeviceDiolog();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                     KeyEvent event) {
                    // Back clears the flag and returns false, so the dialog's normal Back handling
                    // still runs.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        updateSysDialogIsShow = false;
                        return false;
                    }
                    // Consume every other key
                    return true;
                }
            });
            dialog.show();
            // Set only after show, and it stays set until OK or Back is pressed.
            updateSysDialogIsShow = true;

        }
    }

    private void registerReceice(boolean isplaying) {
        // Listens for music player broadcasts about play state, playback completion, metadata and
        // queue changes, plus audio effect session open and close.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.music.playstatechanged");
        filter.addAction("com.android.music.playbackcomplete");
        filter.addAction("com.android.music.metachanged");
        filter.addAction("com.android.music.queuechanged");
        filter.addAction("com.android.music.asyncopencomplete");
        filter.addAction("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION");
        filter.addAction("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION");
        // Stored in the public field, so initData, the listeners and onDestroy all use this same
        // instance.
        receiver = new MyReceiver(isplaying);
        registerReceiver(receiver, filter);
    }
}
