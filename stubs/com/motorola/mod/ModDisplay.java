/*
 * Stand-in for the phone's mod SDK (not served by any registry): the mod display controls that
 * ModDisplayProxy implements.
 */
package com.motorola.mod;

public abstract class ModDisplay {
    public abstract boolean setModDisplayState(int state);

    public abstract int getModDisplayState();

    public abstract boolean setModDisplayFollowState(int type);

    public abstract int getModDisplayFollowState();
}
