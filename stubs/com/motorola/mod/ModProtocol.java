/*
 * Stand-in for the phone's mod SDK (not served by any registry): the protocols a mod interface
 * speaks; only RAW is used by the app.
 */
package com.motorola.mod;

public class ModProtocol {
    public enum Protocol {
        RAW
    }
}
