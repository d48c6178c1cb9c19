/*
 * Fills five text views from the FirmwareVersion that the shared manager holds. It rereads them on
 * every resume, so coming back to the screen after the mod changes shows the current values.
 */
package com.quavorio.jblsoundboost2.Setting;

import android.os.Bundle;
import android.widget.TextView;

import com.quavorio.jblsoundboost2.BaseActivity;
import com.quavorio.jblsoundboost2.FirmwareVersion;
import com.quavorio.jblsoundboost2.R;

/**
 * Shows the plugged-in mod's details; the values are empty when no mod is in.
 */
public class CheckVersionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_version);
    }

    /**
     * The values are read here rather than in onCreate, so they are read again each time the
     * screen returns to the front.
     */
    @Override
    protected void onResume() {
        // A null value from a getter below leaves its view empty, which is what the screen shows
        // with no mod plugged in.
        super.onResume();
        // mMotorolaJblEqManger is set by BaseActivity.onResume.
        FirmwareVersion firmwareVersion = mMotorolaJblEqManger.getmFirmwareVersion();
        ((TextView) findViewById(R.id.tv_mod_name)).setText(firmwareVersion.getName());
        ((TextView) findViewById(R.id.tv_mod_vid)).setText(firmwareVersion.getId());
        ((TextView) findViewById(R.id.tv_mod_pid)).setText(firmwareVersion.getPid());
        ((TextView) findViewById(R.id.tv_mod_version)).setText(firmwareVersion.getVersion());
        ((TextView) findViewById(R.id.tv_mod_package)).setText(firmwareVersion.getPageName());
    }
}
