/*
 * Keeps one shared manager that watches for an attached mod device, records its identity in a
 * static FirmwareVersion and reports add and remove events to a registered
 * ModStateChangeInterface. Construction creates a FirmwarePersonality and binds
 * RawPersonalityService, and both post events to a single Handler. That handler turns
 * firmware-update status into toasts, re-reads the device, finishes the activity or asks for the
 * raw-protocol permission. getInstance must be given an Activity before first use, because the
 * constructor and every toast or permission request read the static activity reference.
 */
package com.quavorio.jblsoundboost2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.system.OsConstants;
import android.util.Log;
import android.widget.Toast;

import com.quavorio.jblsoundboost2.Interface.ModStateChangeInterface;
import com.quavorio.jblsoundboost2.raw.RawPersonalityService;
import com.motorola.mod.ModDevice;

public class MotorolaJblEqManger {
    /**
     * Request code sent with the raw-protocol permission request, so the activity's
     * permission-result callback can recognize the reply.
     */
    private static final int REQUEST_RAW_PERMISSION = 121;
    private static final int REQUEST_SELECT_FIRMWARE = 120;
    private static MotorolaJblEqManger mMotorolaJblEqManger;
    private FirmwarePersonality fwPersonality;
    /**
     * Return values of getDeviceMode: ERR when a device with another product id is attached,
     * CORRECT for the speaker product id, NONE when no device is stored.
     */
    public int DEVICE_MODE_ERR = 1;
    public int DEVICE_MODE_CORRECT = 2;
    public int DEVICE_MODE_NONE = 3;
    /**
     * Static so the constructor can use it, since getInstance stores it before creating the
     * instance; setActivity replaces it for later toasts, permission requests and finish calls.
     */
    private static Activity mActivity;
    private ModStateChangeInterface mModStateChangeInterface = null;

    public static void setActivity(Activity mActivity) {
        MotorolaJblEqManger.mActivity = mActivity;
    }

    /**
     * Static and shared: onModDevice overwrites every field on each device change, and
     * setmFirmwareVersion swaps the whole object for all callers.
     */
    private static FirmwareVersion mFirmwareVersion = new FirmwareVersion();
    /**
     * Locks on the class so two threads cannot both see null and build two managers. The activity
     * is stored only on first creation; later calls ignore the argument and return the existing
     * instance.
     */
    public static MotorolaJblEqManger getInstance(Activity activity) {
        synchronized (MotorolaJblEqManger.class) {
            if (mMotorolaJblEqManger == null) {
                MotorolaJblEqManger.mActivity = activity;
                mMotorolaJblEqManger = new MotorolaJblEqManger();
            }
            return mMotorolaJblEqManger;
        }
    }
    /**
     * Private so instances come only from getInstance. The handler and mConnection field
     * initializers run before this body, so initPersonality can hand them out.
     */
    private MotorolaJblEqManger() {
        initPersonality();
    }

    /**
     * Called with the current device, or null after removal. Each FirmwareVersion field is either
     * taken from the device or set to null, so nothing from a removed device is left behind. The
     * listener is read once at the start and is told ModAdd or ModRemove only after the device has
     * been stored.
     */
    public void onModDevice(ModDevice device) {
        ModStateChangeInterface modStateChangeInterface = getmModStateChangeInterface();
        // A device matching both SPEAKER_VID and SPEAKER_PID, or any device with vendor id 66,
        // triggers the raw-protocol permission check.
        if(device != null && ((device.getVendorId() == RawPersonalityService.SPEAKER_VID && device.getProductId() == RawPersonalityService.SPEAKER_PID) || device.getVendorId() == 66)) {
            checkRawPermission();
        }
        if(device != null) {
            mFirmwareVersion.setName(device.getProductString());
        } else {
            mFirmwareVersion.setName(null);
        }
        // A vendor id of -1 counts as no id; otherwise the id is formatted through the
        // mod_pid_vid_format resource string, and the product id below follows the same rule.
        if(device != null && device.getVendorId() != -1) {
            mFirmwareVersion.setId(String.format(mActivity.getString(R.string.mod_pid_vid_format), device.getVendorId()));
        } else {
            mFirmwareVersion.setId(null);
        }
        if(device != null && device.getProductId() != -1) {
            mFirmwareVersion.setPid(String.format(mActivity.getString(R.string.mod_pid_vid_format), device.getProductId()));
        } else {
            mFirmwareVersion.setPid(null);
        }
        // An empty version string is stored as null, the same as a missing one.
        if(device != null && device.getFirmwareVersion() != null && !device.getFirmwareVersion().isEmpty()) {
            mFirmwareVersion.setVersion(device.getFirmwareVersion());
        } else {
            mFirmwareVersion.setVersion(null);
        }
        // The package name comes from the mod manager, and a null or empty answer falls back to
        // the name_default string. Without a device or a manager the name is cleared.
        if(device != null && fwPersonality.getModManager() != null) {
            String modPackage = fwPersonality.getModManager().getDefaultModPackage(device);
            if(modPackage == null || modPackage.isEmpty()) {
                modPackage = mActivity.getString(R.string.name_default);
            }
            mFirmwareVersion.setPageName(modPackage);
        } else {
            mFirmwareVersion.setPageName(null);
        }
        // Stored before the listener is called, so a ModAdd handler that calls getModDevice or
        // getDeviceMode sees the new device.
        setModDevice(device);
        if(device != null) {
            if (modStateChangeInterface != null) {
                modStateChangeInterface.ModAdd();
                Log.e("ss","PID==3===" + device.getProductId());
            }
        } else {
            if (modStateChangeInterface != null) {
                modStateChangeInterface.ModRemove();
            }
        }
    }
    /**
     * Receives events from both FirmwarePersonality and RawPersonalityService. Built with the
     * no-argument constructor, it uses the looper of the thread that creates the manager, and
     * messages are handled on that thread.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            {
                switch (msg.what)
                {
                // Device changed: fetch the current device from the personality and refresh all
                // state through onModDevice.
                case 1:
                    onModDevice(fwPersonality.getModDevice());
                    break;
                // Firmware update result, with the status code carried in arg1.
                case 3:
                    int status = msg.arg1;

                    switch (status) {
                        // Statuses 1 and 11 show nothing, and 0 reports success.
                        case 1:
                        case 11:
                            break;
                        case 0:
                            Toast.makeText(mActivity,
                                    mActivity.getString(R.string.firmware_update_succeed),
                                    Toast.LENGTH_SHORT).show();
                            break;
                        // Any other status is a failure. errnoName gives its symbolic errno name
                        // when one exists; otherwise the raw number is appended to the message.
                        default:
                            String errno = OsConstants.errnoName(status);
                            if(errno != null) {
                                Toast.makeText(mActivity,
                                        mActivity.getString(R.string.firmware_update_failed) + " - "
                                                + errno,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity,
                                        mActivity.getString(R.string.firmware_update_failed) + " - "
                                                + status,
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    break;
                case 4:
                    Toast.makeText(mActivity,
                            mActivity.getString(R.string.firmware_update_started),
                            Toast.LENGTH_SHORT).show();
                    break;
                // Event 100 is ignored, while 9 and 101 close the activity.
                case 100:
                    break;
                case 9:
                case 101:
                    mActivity.finish();
                    break;
                // Asks the activity for the raw-protocol permission, and the answer arrives in its
                // permission-result callback with code 121.
                case 6:
                    mActivity.requestPermissions(new String[]{
                            "com.motorola.mod.permission.RAW_PROTOCOL"
                    }, REQUEST_RAW_PERMISSION);
                    break;
                default:
                    Log.i("MDKUtility", "MainActivity - Un-handle events: " + msg.what);
                }

            }
        }
    };
    private RawPersonalityService rawService;
    private ModDevice modDevice;

    /**
     * Posts event 6 only when the permission is missing, so the request runs later from the
     * handler rather than inside the caller.
     */
    public void checkRawPermission() {
        if (mActivity.checkSelfPermission("com.motorola.mod.permission.RAW_PROTOCOL")
                != PackageManager.PERMISSION_GRANTED) {
            handler.sendEmptyMessage(6);
        }

    }


    /**
     * Each part is created only if absent. The personality gets the application context and the
     * handler for its events. The service is bound with BIND_AUTO_CREATE, so it is started if
     * needed, and rawService is filled in later and asynchronously by mConnection.
     */
    private void initPersonality() {
        if (fwPersonality == null) {
            fwPersonality = new FirmwarePersonality(mActivity.getApplicationContext());
            fwPersonality.registerListener(handler);
        }

        if (rawService == null) {
            mActivity.getApplicationContext().bindService(
                    new Intent(mActivity.getApplicationContext(), RawPersonalityService.class),
                    mConnection,
                    Context.BIND_AUTO_CREATE
            );
        }
        
    }

    /**
     * On connect it keeps the service, registers the same handler and asks the service to check
     * the raw interface; on disconnect the reference is dropped so later code sees null.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the service.
            RawPersonalityService.LocalBinder binder = ((RawPersonalityService.LocalBinder) service);
            rawService = binder.getService();
            if(rawService != null) {
                rawService.registerListener(handler);
                rawService.checkRawInterface();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected.
            rawService = null;
        }
    };

    public ModStateChangeInterface getmModStateChangeInterface() {
        return mModStateChangeInterface;
    }

    public void setmModStateChangeInterface(ModStateChangeInterface mModStateChangeInterface) {
        this.mModStateChangeInterface = mModStateChangeInterface;
    }

    public FirmwareVersion getmFirmwareVersion() {
        return mFirmwareVersion;
    }

    /**
     * Replaces the static object, so every holder of the manager sees the new one from then on.
     */
    public void setmFirmwareVersion(FirmwareVersion mFirmwareVersion) {
        MotorolaJblEqManger.mFirmwareVersion = mFirmwareVersion;
    }

    public ModDevice getModDevice() {
        return modDevice;
    }

    public void setModDevice(ModDevice modDevice) {
        this.modDevice = modDevice;
    }

    /**
     * Matches on product id alone, while onModDevice also checks vendor ids. Example: an attached
     * device with product id SPEAKER_PID gives 2, any other product id gives 1, and no stored
     * device gives 3.
     */
    public int getDeviceMode() {
        if(modDevice != null && modDevice.getProductId() == RawPersonalityService.SPEAKER_PID) {
            return DEVICE_MODE_CORRECT;
        } else {
            if(modDevice != null) {
                return DEVICE_MODE_ERR;
            } else {
                return DEVICE_MODE_NONE;
            }
        }
    }
}
