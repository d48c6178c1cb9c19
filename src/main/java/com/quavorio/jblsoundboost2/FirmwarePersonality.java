package com.quavorio.jblsoundboost2;

import android.content.Context;
import android.os.Message;

import com.motorola.mod.ModDevice;

/**
 * Hands the mod service's news on to the listeners: message 1 when a mod is plugged in or out,
 * message 4 when a firmware update starts, message 3 with its status in arg1 when it ends.
 */
public class FirmwarePersonality extends Personality {

    public FirmwarePersonality(Context context) {
        super(context);
    }

    @Override
    public void onModDevice(ModDevice device) {
        super.onModDevice(device);
        notifyListeners(1);
    }

    @Override
    public void onFirmwareUpdateStarted() {
        notifyListeners(4);
    }

    @Override
    public void onFirmwareUpdateResult(int status) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = status;
        notifyListeners(msg);
    }
}
