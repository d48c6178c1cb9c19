/*
 * Stand-in for the phone's mod SDK (not served by any registry): one interface of a plugged-in
 * mod.
 */
package com.motorola.mod;

public class ModInterfaceDelegation {
    final ModDevice device;

    ModInterfaceDelegation(ModDevice device) {
        this.device = device;
    }
}
