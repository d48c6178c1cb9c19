package com.quavorio.jblsoundboost2.raw;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructPollfd;
import android.util.Log;

import com.quavorio.jblsoundboost2.Personality;
import com.motorola.mod.ModDevice;
import com.motorola.mod.ModInterfaceDelegation;
import com.motorola.mod.ModProtocol;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/*******************************************************************
 * This class receives data from the RAW Interface and passes it to
 * Personality Listeners.
 * It maintains two communication channels
 * 1. It opens the raw device for write operations. The sending thread listens to the data to be
 *     send out and sends them to the device.
 *
 * 2. It opens a poll read request on the raw device and listens to data received from the device.
 *    Once it receives data, it sends to to the Personality listeners.
 *
 */
public class RawPersonality extends Personality {

    /**
     * Single descriptor opened read-write; the receive thread reads and polls it, the sending
     * thread writes to it.
     */
    private ParcelFileDescriptor parcelFD;
    /**
     * Pipe from Os.pipe(): [0] is polled by the receive thread, [1] is written to wake it. Its
     * monitor is held by the receive thread for its whole loop.
     */
    private FileDescriptor[] syncPipes;
    private Thread receiveThread = null;
    private HandlerThread sendingThread = null;
    private FileOutputStream outputStream;
    /**
     * Size of the one read buffer reused for every read; a single read delivers at most 1024
     * bytes.
     */
    public static int MAX_BYTES = 1024;

    private Handler handler;

    private static final int POLL_TYPE_READ_DATA = 1;
    private static final int POLL_TYPE_EXIT = POLL_TYPE_READ_DATA + 1;

    private static final int SEND_RAW_CMD = 1;

    /**
     * The byte's value is never checked; any byte in the pipe makes blockRead() return
     * POLL_TYPE_EXIT.
     */
    private static final int EXIT_BYTE = 255;

    private int targetPID = -1;
    private int targetVID = -1;

    public RawPersonality(Context context, int vid, int pid) {
        super(context);
        targetPID = pid;
        targetVID = vid;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeRawDeviceifAvailable();
    }

    /**
     * Stop sending/receiving threads immediately
     * Destroy necessary raw objects to stop sending/receiving data.
     */
    private void closeRawDeviceifAvailable() {
        // quitSafely() lets writes already queued run before the looper stops.
        if(sendingThread != null) {
            sendingThread.quitSafely();
        }

        if(receiveThread != null) {
            signalReadThreadToExit();
        }

        // Synchronizing here blocks until the receive thread has left its read loop, so the pipe
        // is not closed while it is still being polled.
        if(syncPipes != null) {
            synchronized (syncPipes) {
                try {
                    Os.close(syncPipes[0]);
                    Os.close(syncPipes[1]);
                } catch (ErrnoException e) {
                    e.printStackTrace();
                }
                syncPipes = null;
            }
        }

        // parcelFD is only nulled when close() succeeds.
        if(parcelFD != null) {
            try {
                parcelFD.close();
                parcelFD = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        sendingThread = null;
        handler = null;
        receiveThread = null;
    }

    //If there is a pending Os.poll() call on the receiveChannel,
    // then writing any number of bytes into syncPipe[1] can make it exit its sleep status
    private void signalReadThreadToExit() {
        // Closing this stream also closes syncPipes[1].
        FileOutputStream out = new FileOutputStream(syncPipes[1]);

        byte[] data = new byte[1];
        data[0] = (byte) EXIT_BYTE;

        try {
            out.write(data[0]);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onModDevice(ModDevice device){
        super.onModDevice(device);
        // A null device tears both threads and descriptors down.
        if (modDevice != null) {
            openRawDeviceifAvailable();
        }
        else {
            closeRawDeviceifAvailable();
        }
    }

    /**
     * Returns false while no sending thread exists. True means queued, not written. The array is
     * written later on the sending thread, so it should not be changed after this call; write
     * failures arrive as onIOException().
     */
    public boolean executeRaw(byte[] data){
        boolean isQueued = false;
        if(handler != null) {
            Message msg = Message.obtain(handler, SEND_RAW_CMD);
            msg.obj = data;
            handler.sendMessage(msg);
            isQueued = true;
        }
        return isQueued;
    }

    public void checkRawInterface() {
        // When already open, only repeats the ready notification.
        if (sendingThread != null && receiveThread != null) {
            onRawInterfaceReady();
        } else {
            openRawDeviceifAvailable();
        }
    }

    public boolean isRawInterfaceReady(){
        return sendingThread != null && receiveThread != null;
    }

    private void onIOException(){
        notifyListeners(5);
    }

    private void onRequestRawPermission(){
        notifyListeners(6);
    }

    private void onRawInterfaceReady(){
        notifyListeners(7);
    }

    //Once data is received, notify listeners at this point.
    private void onRawData(byte[] data, int len){
        Message msg = Message.obtain();
        msg.what = 8;
        msg.arg1 = len;
        msg.obj = data;
        notifyListeners(msg);
    }

    private boolean openRawDeviceifAvailable(){
        // True means a descriptor was requested, not that it opened. A missing permission or a
        // RemoteException gives false.
        boolean result = false;
        if (modManager != null && modDevice != null) {
            try {
                List<ModInterfaceDelegation> mid
                        = modManager.getModInterfaceDelegationsByProtocol(modDevice, ModProtocol.Protocol.RAW);
                if ((mid != null) && (!mid.isEmpty())) {
                    // Only the first RAW delegation is used.
                    ModInterfaceDelegation delegate = mid.get(0);
                    int permissionCheck = context.checkSelfPermission("com.motorola.mod.permission.RAW_PROTOCOL");
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        onRequestRawPermission();
                    } else {
                        getRawPfd(delegate);
                        result = true;
                    }
                }
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    private void getRawPfd(ModInterfaceDelegation delegate) {
        try {
            // A channel left from an earlier open, or one whose reader stopped on hang-up, is
            // closed first, so the sending thread is rebuilt on the new descriptor.
            closeRawDeviceifAvailable();
            parcelFD = modManager.openModInterface(delegate, ParcelFileDescriptor.MODE_READ_WRITE);
            if (parcelFD != null) {
                try {
                    // The pipe must exist before the threads start: the receive thread locks on it
                    // and blockRead() polls it.
                    syncPipes = Os.pipe();
                } catch (ErrnoException errnoException) {
                    errnoException.printStackTrace();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                createSendingThread();
                createReceivingThread();

                // Listeners hear of readiness only when both threads were created.
                if (sendingThread != null && receiveThread != null) {
                    onRawInterfaceReady();
                }
            }
            else {
                Log.e("MDKUtility", "getRawPfd PFD null ");
            }

        } catch (RemoteException ex1) {

            Log.e("MDKUtility", "openRawDevice exception " + ex1);

        }
    }

    private void createSendingThread() {
        if (sendingThread == null) {
            FileDescriptor fileDescriptor = parcelFD.getFileDescriptor();
            outputStream = new FileOutputStream(fileDescriptor);
            sendingThread = new HandlerThread("sendingThread");
            sendingThread.start();
            // Messages to this handler run on sendingThread, so callers never block on a device
            // write.
            handler = new SendHandler(sendingThread.getLooper());
        }
    }

    private void createReceivingThread(){
        if(receiveThread == null) {
            // Read before the thread starts, so a teardown that runs first can't hand it nulls.
            final ParcelFileDescriptor pfd = parcelFD;
            final FileDescriptor[] pipes = syncPipes;
            receiveThread = new Thread() {
                @Override
                public void run() {
                    byte[] data = new byte[MAX_BYTES];
                    int len = 0;

                    FileDescriptor fileDescriptor = pfd.getFileDescriptor();
                    FileInputStream inputStream = new FileInputStream(fileDescriptor);

                    // The lock is held until the loop ends, which is what
                    // closeRawDeviceifAvailable() waits on.
                    synchronized (pipes) {    //ensure block release the thread before the catch clean up
                        // A teardown that got the lock first has closed this pipe and descriptor.
                        if (syncPipes != pipes) {
                            return;
                        }
                        readLoop:
                        while (len >= 0) {
                            try {
                                int pollType = blockRead();

                                switch (pollType) {
                                    case POLL_TYPE_READ_DATA:
                                        len = inputStream.read(data, 0, MAX_BYTES);
                                        if (len > 0) {
                                            onRawData(data, len);
                                        }
                                        break;
                                    case POLL_TYPE_EXIT:
                                        break readLoop;
                                    default:
                                        break;
                                }
                            } catch (IOException e) {
                                Log.e("MDKUtility", "IOException while reading from raw file" + e);
                                onIOException();
                            } catch (Exception e) {
                                Log.e("MDKUtility", "Exception while reading from raw file" + e);
                                e.printStackTrace();
                            }
                        }//read raw file until exit
                        // Clears the field so isRawInterfaceReady() reports false once reading
                        // stops.
                        receiveThread = null;
                    }//synchronized
                } //run
            }; //thread
            receiveThread.start();
        }
    }

    //poll on both fd. MotoMod raw socket and SyncPipes
    private int blockRead() {
        // Stays EXIT on every path except readable raw data, so poll errors and unexpected events
        // stop the read thread.
        int rc = POLL_TYPE_EXIT;
        StructPollfd[] fds = new StructPollfd[2];

        StructPollfd rawInterface = new StructPollfd(); //struct describing MotoMod raw socket to poll
        fds[0] = rawInterface;
        rawInterface.fd = parcelFD.getFileDescriptor();
        rawInterface.events = (short) (OsConstants.POLLIN | OsConstants.POLLHUP);

        StructPollfd syncInterface = new StructPollfd(); //struct describing SyncPipes to poll
        fds[1] = syncInterface;
        syncInterface.fd = syncPipes[0];
        syncInterface.events = (short) (OsConstants.POLLIN);

        //wait for input from either MotoMod raw socket or syncPipe
        int pollRc = 0;
        try {
            // A timeout of -1 waits with no limit; only data, hang-up or the pipe byte wake it.
            pollRc = Os.poll(fds, /*timeout*/-1);
            if (pollRc > 0) {
                // The pipe is checked first, so an exit request wins over pending raw data. The
                // equality test needs revents to be exactly POLLIN.
                if (syncInterface.revents == OsConstants.POLLIN) {
                    byte []data = new byte[1];
                    FileInputStream inputStream = new FileInputStream(syncPipes[0]);
                    // Consumes the wake-up byte.
                    inputStream.read(data, 0, 1);
                    rc = POLL_TYPE_EXIT;
                } else if ((rawInterface.revents & OsConstants.POLLHUP) != 0) {
                    rc = POLL_TYPE_EXIT;
                } else if ((rawInterface.revents & OsConstants.POLLIN) != 0) {
                    rc = POLL_TYPE_READ_DATA;
                } else { //unexpected event
                    Log.e("MDKUtility", "unexpected events in blockRead rawEvents:" + rawInterface.revents + " syncEvents:" + syncInterface.revents);
                }
            } else {//pollRc <= 0
                Log.e("MDKUtility", "Error in blockRead: " + pollRc);
            }
        } catch (ErrnoException err) {
            Log.e("MDKUtility", "ErrnoException in blockRead: " + err);
            err.printStackTrace();
        } catch (IOException err) {
            Log.e("MDKUtility", "IOException in blockRead: " + err);
            err.printStackTrace();
        }

        return rc;
    }

    private class SendHandler extends Handler {
        public SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_RAW_CMD:
                    try {
                        if(outputStream != null) {
                            // Writes the whole array. Nothing is written while outputStream is
                            // null.
                            outputStream.write((byte[]) msg.obj);
                        }
                    } catch (IOException e) {
                        Log.e("MDKUtility", "IOException while writing to raw file" + e);
                        onIOException();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

}
