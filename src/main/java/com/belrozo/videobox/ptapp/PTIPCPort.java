package com.belrozo.videobox.ptapp;

import android.os.Process;
import android.os.RemoteException;

import com.belrozo.videobox.IConfService;

import us.zoom.common.ipc.IPCPort;

/** The main (PT) process's port to the meeting (conf) process, whose IConfService carries the messages. */
public class PTIPCPort extends IPCPort {
    private static final String TAG = "PTIPCPort";
    private static final int PORT_TYPE_PT = 1;
    private static PTIPCPort instance;

    private IConfService mConfService;

    private PTIPCPort() {
    }

    public static synchronized PTIPCPort getInstance() {
        if (instance == null) {
            instance = new PTIPCPort();
        }
        return instance;
    }

    /** The conf process's service is bound: the messages buffered until now go out. */
    public void setConfService(IConfService service) {
        mConfService = service;
        if (service != null) {
            flushBufferedSendingMessage();
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected int getPortType() {
        return PORT_TYPE_PT;
    }

    /** Messages this process sent itself are not taken back in. */
    @Override
    protected boolean ignoreSender(int senderPid) {
        return senderPid == Process.myPid();
    }

    @Override
    protected boolean sendMessageThroughAIDL(byte[] message) {
        IConfService service = mConfService;
        if (service == null) {
            return false;
        }
        try {
            service.sendMessage(message);
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }
}
