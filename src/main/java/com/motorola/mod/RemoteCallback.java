/*
 * Wraps an IRemoteCallback binder so a result Bundle can be passed across processes and delivered
 * on a Handler. An instance built with a Handler owns a ResultStub, whose incoming sendResult
 * posts a ResultRunnable that runs onResult on that handler. Parceling writes only the binder, and
 * reading it back yields a BinderRemoteCallback whose sendResult forwards to the original stub.
 */
package com.motorola.mod;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class RemoteCallback implements Parcelable {
    public static final Creator<RemoteCallback> CREATOR = new Creator<RemoteCallback>() {

        @Override
        public RemoteCallback createFromParcel(Parcel source) {
            IBinder binder = source.readStrongBinder();
            if (binder != null) {
                return new BinderRemoteCallback(IRemoteCallback.Stub.asInterface(binder));
            }
            // A null binder in the parcel yields a null callback rather than an instance.
            return null;
        }

        @Override
        public RemoteCallback[] newArray(int size) {
            return new RemoteCallback[size];
        }
    };
    final IRemoteCallback callback;
    final Handler handler;

    protected abstract void onResult(Bundle bundle);

    static class BinderRemoteCallback extends RemoteCallback {
        BinderRemoteCallback(IRemoteCallback callback) {
            super(callback);
        }

        /**
         * Left empty because this instance has no handler or stub of its own, so incoming results
         * never reach it.
         */
        @Override
        protected void onResult(Bundle bundle) {
        }
    }

    class ResultRunnable implements Runnable {
        final Bundle bundle;

        ResultRunnable(Bundle bundle) {
            this.bundle = bundle;
        }

        public void run() {
            RemoteCallback.this.onResult(this.bundle);
        }
    }

    class ResultStub extends IRemoteCallback.Stub {
        ResultStub() {
        }

        @Override
        public void sendResult(Bundle bundle) {
            // Posting moves onResult off the calling thread onto the handler's looper.
            RemoteCallback.this.handler.post(new ResultRunnable(bundle));
        }
    }

    public RemoteCallback(Handler handler) {
        this.handler = handler;
        this.callback = new ResultStub();
    }

    RemoteCallback(IRemoteCallback callback) {
        this.handler = null;
        this.callback = callback;
    }

    public void sendResult(Bundle bundle) throws RemoteException {
        this.callback.sendResult(bundle);
    }

    public boolean equals(Object otherObj) {
        boolean equal = false;
        if (otherObj != null) {
            try {
                // Equality is by the underlying binder, so a parceled copy equals its original; a
                // non-RemoteCallback argument is caught as ClassCastException and gives false.
                if (this.callback.asBinder().equals(((RemoteCallback) otherObj).callback.asBinder())) {
                    equal = true;
                }
            } catch (ClassCastException e) {
            }
        }
        return equal;
    }

    public int hashCode() {
        return this.callback.asBinder().hashCode();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeStrongBinder(this.callback.asBinder());
    }
}
