/*
 * Stand-in for the phone's mod SDK (not served by any registry): the result callback's binder
 * interface, with a Stub for calls inside one process.
 */
package com.motorola.mod;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteCallback extends IInterface {
    void sendResult(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteCallback {
        private static final String DESCRIPTOR = "com.motorola.mod.IRemoteCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteCallback asInterface(IBinder binder) {
            return binder == null ? null : (IRemoteCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
