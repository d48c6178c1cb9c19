/*
 * Checks that a RemoteCallback survives parcelling. The copy read back equals the original and has
 * the same hash, and a result sent through the copy reaches the original's onResult on the thread
 * of the Handler it was built with. A parcel holding only a null binder reads back as null.
 */
package com.motorola.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteCallbackTest {

    private static RemoteCallback readBack(Parcel parcel) {
        // Rewinds so reading starts where writing began.
        parcel.setDataPosition(0);
        return RemoteCallback.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void parcelledCopySendsResultToOriginalOnItsHandler() throws Exception {
        final HandlerThread thread = new HandlerThread("callback");
        thread.start();
        final Bundle[] result = new Bundle[1];
        final Thread[] ranOn = new Thread[1];
        final CountDownLatch done = new CountDownLatch(1);
        // onResult records the bundle and the thread it ran on, then releases the latch, because
        // delivery is asynchronous.
        RemoteCallback original = new RemoteCallback(new Handler(thread.getLooper())) {
            @Override
            protected void onResult(Bundle bundle) {
                result[0] = bundle;
                ranOn[0] = Thread.currentThread();
                done.countDown();
            }
        };
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        RemoteCallback copy = readBack(parcel);
        assertEquals(original, copy);
        assertEquals(original.hashCode(), copy.hashCode());
        assertNotEquals(original, "not a callback");

        Bundle bundle = new Bundle();
        bundle.putString("firmware", "2.1");
        copy.sendResult(bundle);
        // Waits up to five seconds for the handler thread to run onResult. False means the result
        // never arrived.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("2.1", result[0].getString("firmware"));
        assertSame(thread, ranOn[0]);

        // A null strong binder in the parcel must give a null callback, not a callback wrapping
        // nothing.
        Parcel empty = Parcel.obtain();
        empty.writeStrongBinder(null);
        assertNull(readBack(empty));
    }
}
