/*
 * Adapts a binder handle to ModDisplay by forwarding each display-state and follow-state call to
 * the IModDisplay interface obtained from it, turning a RemoteException into false for the setters
 * and -1 for the getters.
 */
package com.motorola.mod;

import android.os.IBinder;
import android.os.RemoteException;

class ModDisplayProxy extends ModDisplay {
    private IModDisplay modDisplay;

    ModDisplayProxy(IBinder binder) {
        // asInterface returns the local object when the binder lives in this process, otherwise a
        // proxy that marshals each call over IPC.
        this.modDisplay = IModDisplay.Stub.asInterface(binder);
    }

    @Override
    public boolean setModDisplayState(int state) {
        try {
            return this.modDisplay.setModDisplayState(state);
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public int getModDisplayState() {
        try {
            return this.modDisplay.getModDisplayState();
        } catch (RemoteException e) {
            return -1;
        }
    }

    @Override
    public boolean setModDisplayFollowState(int type) {
        try {
            return this.modDisplay.setModDisplayFollowState(type);
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public int getModDisplayFollowState() {
        try {
            return this.modDisplay.getModDisplayFollowState();
        } catch (RemoteException e) {
            return -1;
        }
    }
}
