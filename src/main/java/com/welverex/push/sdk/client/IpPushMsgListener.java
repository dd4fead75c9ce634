package com.welverex.push.sdk.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A client's listener to the push connection, registered with CenterService.callbacks: the
 * connection opened, a message came, an error happened, the connection closed.
 */
public interface IpPushMsgListener extends IInterface {

    void onOpen(String msg) throws RemoteException;

    void onMessage(String msg) throws RemoteException;

    void onError(String msg) throws RemoteException;

    void onClose(int code, String msg, boolean remote) throws RemoteException;

    /** A listener in the service's process. */
    abstract class Stub extends Binder implements IpPushMsgListener {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
