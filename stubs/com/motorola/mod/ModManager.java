/*
 * Stand-in for the phone's mod service and its client (a phone service, not served by any
 * registry, is not rebuilt). It keeps which mod is plugged in (none at first) and what the phone
 * reports; a run plugs a ModDevice in or out, sets what the phone reports and reports firmware
 * updates. Listeners hear of each change on the main thread, as a service's callbacks arrive.
 */
package com.motorola.mod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModManager {

    /** What the mod service tells its clients. */
    public interface Listener {
        /** A mod was plugged in, or out when device is null. */
        void onModDevice(ModDevice device);

        default void onFirmwareUpdateStarted() {
        }

        /** A firmware update ended; 0 is success, any other status an errno. */
        default void onFirmwareUpdateResult(int status) {
        }
    }

    private static int servicesStatus;
    private static int platformVersion;
    private static int sdkVersion;
    private static ModDevice modDevice;
    private static String modPackage;
    /** The mod's end of the last raw channel opened. */
    private static ParcelFileDescriptor modEnd;
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    static {
        reset();
    }

    /** A fresh phone: mod services there, platform and SDK 200, no mod, no listener. */
    public static void reset() {
        servicesStatus = 0;
        platformVersion = 200;
        sdkVersion = 200;
        modDevice = null;
        modPackage = null;
        modEnd = null;
        listeners.clear();
    }

    /** What isModServicesAvailable answers: 0 when the phone has mod services. */
    public static void setModServicesAvailable(int status) {
        servicesStatus = status;
    }

    public static void setVersions(int platform, int sdk) {
        platformVersion = platform;
        sdkVersion = sdk;
    }

    /** Plugs a mod in with the package the phone opens for it (null for none), or out (null). */
    public static void plug(final ModDevice device, String defaultPackage) {
        modDevice = device;
        modPackage = defaultPackage;
        for (final Listener listener : listeners) {
            onMain(() -> listener.onModDevice(device));
        }
    }

    public static void reportFirmwareUpdateStarted() {
        for (final Listener listener : listeners) {
            onMain(listener::onFirmwareUpdateStarted);
        }
    }

    public static void reportFirmwareUpdateResult(final int status) {
        for (final Listener listener : listeners) {
            onMain(() -> listener.onFirmwareUpdateResult(status));
        }
    }

    /** The mod's end of the last raw channel the app opened. */
    public static ParcelFileDescriptor getModEnd() {
        return modEnd;
    }

    /** Callbacks arrive on the main thread, as a service's do. */
    private static void onMain(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static int isModServicesAvailable(Context context) {
        return servicesStatus;
    }

    public static int getModPlatformSDKVersion() {
        return platformVersion;
    }

    public static int getModSdkVersion(Context context) {
        return sdkVersion;
    }

    /** Listens to the service; a mod already plugged in is told at once. */
    public void registerListener(Listener listener) {
        listeners.add(listener);
        if (modDevice != null) {
            final ModDevice device = modDevice;
            onMain(() -> listener.onModDevice(device));
        }
    }

    public void unregisterListener(Listener listener) {
        listeners.remove(listener);
    }

    public String getDefaultModPackage(ModDevice device) {
        return device == modDevice ? modPackage : null;
    }

    /** The plugged-in mod has one interface for each protocol; an absent mod has none. */
    public List<ModInterfaceDelegation> getModInterfaceDelegationsByProtocol(ModDevice device,
            ModProtocol.Protocol protocol) throws RemoteException {
        checkService();
        List<ModInterfaceDelegation> delegations = new ArrayList<>();
        if (device != null && device == modDevice) {
            delegations.add(new ModInterfaceDelegation(device));
        }
        return delegations;
    }

    /** Opens the interface as one end of a socket pair whose other end is the mod's. */
    public ParcelFileDescriptor openModInterface(ModInterfaceDelegation delegation, int mode)
            throws RemoteException {
        checkService();
        if (delegation.device != modDevice) {
            return null;
        }
        try {
            ParcelFileDescriptor[] pair = ParcelFileDescriptor.createSocketPair();
            modEnd = pair[1];
            return pair[0];
        } catch (IOException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    private static void checkService() throws RemoteException {
        if (servicesStatus != 0) {
            throw new RemoteException("no mod services");
        }
    }
}
