package com.quavorio.jblsoundboost2;

import android.content.Context;
import android.os.Message;

/**
 * Hands the mod service's firmware updates on to the listeners: message 4 when one starts, message
 * 3 with its status in arg1 when it ends.
 */
public class FirmwarePersonality extends Personality {

    public FirmwarePersonality(Context context) {
        super(context);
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
