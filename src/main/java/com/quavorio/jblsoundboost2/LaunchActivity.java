/*
 * Launch screen that plays a search animation while it waits for a mod to be attached. Once the EQ
 * manager has a device, either at resume or through the ModAdd callback, it opens
 * MotorolaEqMangerActivity and finishes itself. When LIMIT_SB1 is set, that jump happens only if
 * the device mode is DEVICE_MODE_CORRECT. A nonzero result from ModManager.isModServicesAvailable
 * shows a blocking error dialog that closes the activity. The info dialog and the error dialog
 * share one dialog field, so opening either dismisses whichever was showing.
 */
package com.quavorio.jblsoundboost2;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.jblsoundboost2.View.CustomDialog;
import com.quavorio.jblsoundboost2.util.AppUtil;
import com.quavorio.jblsoundboost2.util.ControlUtil;
import com.motorola.mod.ModManager;

public class LaunchActivity extends BaseActivity {

    /**
     * Guards against stacking the error dialog when both onCreate and onConfigurationChanged ask
     * for it; it is only cleared by the dialog's OK button.
     */
    boolean errDeviceDialogIsShow = false;
    private TextView describe_1;
    private TextView describe_2;
    private AnimationDrawable searchAnimation;
    private ImageView searchOvelImage;
    private TextView mtvCheckJBL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // Permissions are asked for only when the OPEN_DIRAC_DEMO flag is on.
        if (ControlUtil.OPEN_DIRAC_DEMO) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            requestPermissions(new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS}, 1);

        }
        initview();
        initListener();
        Log.e("ContentValues", "ModManager.getModPlatformSDKVersion(this)==" + ModManager.getModPlatformSDKVersion());
        Log.e("ContentValues", "ModManager.getModSdkVersion(this)==" + ModManager.getModSdkVersion(this));

        if (ModManager.isModServicesAvailable(this) != 0) {
            showErrDeciveDialog();
        }

    }

    /**
     * Also runs after a configuration change, rebinding fields to the freshly inflated views and
     * restarting the animation on the new ImageView.
     */
    private void initview() {
        searchOvelImage = findViewById(R.id.search_oval);
        searchOvelImage.setBackgroundResource(R.drawable.search_oval);
        mtvCheckJBL = findViewById(R.id.check_jbl);
        describe_1 = findViewById(R.id.describe_1);
        describe_2 = findViewById(R.id.describe_2);
        // The cast holds only because the search_oval drawable set just above is an animation
        // list.
        searchAnimation = (AnimationDrawable) searchOvelImage.getBackground();
        searchAnimation.start();
    }

    private void initListener() {
        mtvCheckJBL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the previous dialog first means repeated taps leave only one dialog
                // on screen.
                if(dialog!=null){
                    dialog.dismiss();
                }
                dialog = new CustomDialog.Builder(LaunchActivity.this)
                        .setTitle(R.string.DIALOG_TITLE)
                        .setMessage(R.string.DIALOG_ERROR_DEVICE_MESSAGE)
                        .setPositiveButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, R.string.DIALOG_OK_BUTTON)
                        .customCreate();
                dialog.show();
            }
        });

    }

    CustomDialog dialog;

    @Override
    public void ModAdd() {
        super.ModAdd();
        // A mod attached while the app is in the background does not pull the user into the main
        // screen.
        if (!AppUtil.isBackground(this)) {
            if (ControlUtil.LIMIT_SB1) {
                if (mMotorolaJblEqManger.getDeviceMode() == mMotorolaJblEqManger.DEVICE_MODE_CORRECT) {
                    GoToMainActivity();
                }
            } else {
                GoToMainActivity();
            }
        }
    }


    @Override
    public void ModErrDevice() {
        super.ModErrDevice();
    }

    private void GoToMainActivity() {
        System.out.print("enter main");
        Intent it = new Intent();
        it.setClass(this, MotorolaEqMangerActivity.class);
        startActivity(it);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // super.onResume() must run first because it assigns mMotorolaJblEqManger. This covers a
        // mod that was already attached before this screen resumed, when no ModAdd callback would
        // arrive.
        if (mMotorolaJblEqManger.getModDevice() != null) {

            if (ControlUtil.LIMIT_SB1) {
                if (mMotorolaJblEqManger.getDeviceMode() == mMotorolaJblEqManger.DEVICE_MODE_CORRECT) {
                    Intent it = new Intent();
                    it.setClass(this, MotorolaEqMangerActivity.class);
                    startActivity(it);
                    finish();
                } else if (mMotorolaJblEqManger.getDeviceMode() == mMotorolaJblEqManger.DEVICE_MODE_ERR) {
                }
            } else {
                Intent it = new Intent();
                it.setClass(this, MotorolaEqMangerActivity.class);
                startActivity(it);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so a dialog still showing does not outlive its activity's window.
        if (dialog != null) dialog.dismiss();
    }

    private void showErrDeciveDialog() {
        if (!errDeviceDialogIsShow) {
            if (dialog != null) dialog.dismiss();
            dialog = new CustomDialog.Builder(this)
                    .setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            errDeviceDialogIsShow = false;
                            finish();
                        }
                    }, R.string.DIALOG_OK_BUTTON)
                    .CreateErrDeviceDiolog();
            // With outside touches ignored and other keys consumed below, the user can only leave
            // through OK or Back, and both finish the activity.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back closes the activity; every other key is consumed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                        // Returning false also lets the dialog's default Back handling run after
                        // finish() is requested.
                        return false;
                    }
                    return true;
                }
            });
            dialog.show();
            errDeviceDialogIsShow = true;
        }

    }

    /**
     * Called in place of a restart, so the layout is inflated again and views and listeners are
     * rebound by hand. The services check is repeated, and the flag stops a second dialog.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.activity_launch);
        if (ControlUtil.OPEN_DIRAC_DEMO) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
        initview();
        initListener();
        if (ModManager.isModServicesAvailable(this) != 0) {
            showErrDeciveDialog();
        }
    }

    @Override
    public void ModRemove() {
        super.ModRemove();
    }

}
