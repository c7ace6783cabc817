// Stand-in for IConfService, the AIDL interface that the meeting (conf) process serves to the main
// process; PTIPCPort sends its messages through it.
package com.belrozo.videobox;

import android.os.RemoteException;

public interface IConfService {
    void sendMessage(byte[] message) throws RemoteException;
}
