/*
 * Checks that ModDisplayProxy forwards each of its four calls to an IModDisplay service. When the
 * service throws RemoteException, the proxy must instead return false from each setter and -1 from
 * each getter, with no exception reaching the caller. The fake stores what it is given, so a get
 * after a set shows whether the value got through.
 */
package com.motorola.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModDisplayProxyTest {

    /** A display service; a dead one throws RemoteException on every call. */
    private static IModDisplay.Stub service(final boolean dead) {
        return new IModDisplay.Stub() {
            // The last values set, starting at 0; each stub returned by the factory has its own.
            int state;
            int follow;

            // Runs at the start of every method, so a dead service throws before any state
            // changes.
            private void check() throws RemoteException {
                if (dead) {
                    throw new RemoteException("dead");
                }
            }

            @Override
            public boolean setModDisplayState(int state) throws RemoteException {
                check();
                this.state = state;
                return true;
            }

            @Override
            public int getModDisplayState() throws RemoteException {
                check();
                return state;
            }

            @Override
            public boolean setModDisplayFollowState(int type) throws RemoteException {
                check();
                follow = type;
                return true;
            }

            @Override
            public int getModDisplayFollowState() throws RemoteException {
                check();
                return follow;
            }
        };
    }

    @Test
    public void passesCallsThroughAndFailsSafelyOnRemoteException() {
        ModDisplay display = new ModDisplayProxy(service(false));
        assertTrue(display.setModDisplayState(2));
        assertEquals(2, display.getModDisplayState());
        assertTrue(display.setModDisplayFollowState(1));
        assertEquals(1, display.getModDisplayFollowState());

        // The same calls against a service that always throws. Each RemoteException must be turned
        // into false or -1.
        ModDisplay dead = new ModDisplayProxy(service(true));
        assertFalse(dead.setModDisplayState(2));
        assertEquals(-1, dead.getModDisplayState());
        assertFalse(dead.setModDisplayFollowState(1));
        assertEquals(-1, dead.getModDisplayFollowState());
    }
}
