package com.quavorio.jblsoundboost2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.motorola.mod.ModDevice;
import com.motorola.mod.ModManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Client of the phone's mod service. It only keeps the plugged-in mod; FirmwarePersonality alone
 * tells its listeners of it with message 1, so a shared listener hears of each mod once. Subclasses
 * send their own messages through notifyListeners.
 */
public class Personality implements ModManager.Listener {
    protected Context context;
    /**
     * Null when the phone has no mod services.
     */
    protected ModManager modManager;
    protected ModDevice modDevice;
    private List<Handler> listeners = new CopyOnWriteArrayList<Handler>();

    public Personality(Context context) {
        this.context = context;
        if (ModManager.isModServicesAvailable(context) == 0) {
            modManager = new ModManager();
            // A mod already plugged in is told like a new one.
            modManager.registerListener(this);
        }
    }

    /**
     * A null device means the mod was unplugged.
     */
    @Override
    public void onModDevice(ModDevice device) {
        modDevice = device;
    }

    public void registerListener(Handler listener) {
        listeners.add(listener);
    }

    public void notifyListeners(int what) {
        for (Handler listener : listeners) {
            listener.sendEmptyMessage(what);
        }
    }

    /**
     * Each listener gets its own copy of msg.
     */
    public void notifyListeners(Message msg) {
        for (Handler listener : listeners) {
            listener.sendMessage(Message.obtain(msg));
        }
    }

    public void onDestroy() {
        if (modManager != null) {
            modManager.unregisterListener(this);
        }
        listeners.clear();
    }

    public ModManager getModManager() {
        return modManager;
    }

    public ModDevice getModDevice() {
        return modDevice;
    }
}
