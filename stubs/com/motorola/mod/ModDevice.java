/*
 * Stand-in for the phone's mod SDK (not served by any registry): a mod as the mod service
 * describes it. A run makes one and plugs it in with ModManager.plug.
 */
package com.motorola.mod;

public class ModDevice {
    private final int vendorId;
    private final int productId;
    private final String productString;
    private final String firmwareVersion;

    public ModDevice(int vendorId, int productId, String productString, String firmwareVersion) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.productString = productString;
        this.firmwareVersion = firmwareVersion;
    }

    public int getVendorId() {
        return vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductString() {
        return productString;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }
}
