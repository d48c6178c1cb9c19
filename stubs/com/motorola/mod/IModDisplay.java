/*
 * Stand-in for the phone's mod SDK (not served by any registry): the display service's binder
 * interface, with a Stub for calls inside one process.
 */
package com.motorola.mod;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IModDisplay extends IInterface {
    boolean setModDisplayState(int state) throws RemoteException;

    int getModDisplayState() throws RemoteException;

    boolean setModDisplayFollowState(int type) throws RemoteException;

    int getModDisplayFollowState() throws RemoteException;

    abstract class Stub extends Binder implements IModDisplay {
        private static final String DESCRIPTOR = "com.motorola.mod.IModDisplay";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IModDisplay asInterface(IBinder binder) {
            return binder == null ? null : (IModDisplay) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
