/*
 * Stand-in for the phone's mod SDK (not served by any registry): one interface of a plugged-in
 * mod, speaking one protocol.
 */
package com.motorola.mod;

public class ModInterfaceDelegation {
    final ModDevice device;
    final ModProtocol.Protocol protocol;

    ModInterfaceDelegation(ModDevice device, ModProtocol.Protocol protocol) {
        this.device = device;
        this.protocol = protocol;
    }
}
