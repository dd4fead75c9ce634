/*
 * Defines the binder interface between apps and the push service, together with both ends of it.
 * Stub, which the service extends, unpacks each incoming transaction and calls the matching
 * method. Proxy, which asInterface hands out for a binder in another process, packs the arguments
 * into a Parcel, sends it and reads the reply. Both ends must agree on the descriptor, the
 * transaction codes and the order of every argument and result, because a Parcel carries values
 * without names. Every proxy call passes flag 0 to transact, so it waits for the reply and can
 * throw RemoteException.
 */
package com.jalnovia.android.push.service.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The push service's interface to the apps that bind it, written as aidl generates it from:
 * <pre>
 * interface IPushService {
 *     double getVersion();
 *     void register(String packageName, String appKey, String appSecret, String sdkVersion, String appVersion);
 *     void loginV2(String packageName, String appKey, String appSecret, String clientId, String sdkVersion, String appVersion, long lastSyncTime);
 *     void login(String appKey, String appSecret, String clientId, long lastSyncTime);
 *     void logout(String appKey, String clientId);
 *     Bundle getRuntimeInfo();
 *     boolean isConnected();
 * }
 * </pre>
 */
public interface IPushService extends IInterface {

    double getVersion() throws RemoteException;

    void register(String packageName, String appKey, String appSecret, String sdkVersion, String appVersion)
            throws RemoteException;

    void loginV2(String packageName, String appKey, String appSecret, String clientId, String sdkVersion,
                 String appVersion, long lastSyncTime) throws RemoteException;

    void login(String appKey, String appSecret, String clientId, long lastSyncTime) throws RemoteException;

    void logout(String appKey, String clientId) throws RemoteException;

    Bundle getRuntimeInfo() throws RemoteException;

    boolean isConnected() throws RemoteException;

    abstract class Stub extends Binder implements IPushService {
        /**
         * The proxy writes this as the interface token on every call, each Stub case checks it
         * with enforceInterface, and the INTERFACE_TRANSACTION case returns it, so it must be the
         * same on both ends.
         */
        private static final String DESCRIPTOR = "com.jalnovia.android.push.service.aidl.IPushService";

        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's position in the aidl declaration.
         * Reordering the methods or inserting one shifts the codes, and a client built against the
         * old order would then call the wrong method.
         */
        static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_loginV2 = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getRuntimeInfo = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            // attachInterface registers this object under the descriptor, so queryLocalInterface
            // finds it when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from the same process gives back the Stub itself, so
         * calls go straight to the service with no parcels. Any other binder is wrapped in a
         * Proxy.
         */
        public static IPushService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPushService) {
                return (IPushService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    double result = getVersion();
                    reply.writeNoException();
                    reply.writeDouble(result);
                    return true;
                }
                case TRANSACTION_register: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments from left to right, so the five readString calls
                    // take packageName, appKey, appSecret, sdkVersion and appVersion in the order
                    // Proxy.register wrote them.
                    register(data.readString(), data.readString(), data.readString(), data.readString(),
                            data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loginV2: {
                    data.enforceInterface(DESCRIPTOR);
                    // Six strings and then the long, matching loginV2's declaration. Writing the
                    // sync time anywhere else would shift every value that follows it.
                    loginV2(data.readString(), data.readString(), data.readString(), data.readString(),
                            data.readString(), data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_login: {
                    data.enforceInterface(DESCRIPTOR);
                    login(data.readString(), data.readString(), data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_logout: {
                    data.enforceInterface(DESCRIPTOR);
                    logout(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRuntimeInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle result = getRuntimeInfo();
                    reply.writeNoException();
                    // A nullable Bundle travels as a flag, 1 or 0, followed by the bundle only
                    // when the flag is 1. The proxy reads the flag first and returns null on 0.
                    if (result != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the bundle as a value being returned
                        // from the call.
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isConnected();
                    reply.writeNoException();
                    // The boolean goes as the int 1 or 0; the proxy turns any nonzero value back
                    // into true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPushService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Shared by every proxy method. A Long goes out with writeLong, so the long
             * lastSyncTime, autoboxed, is written as a long. Every other argument is cast to
             * String, so null strings pass but an argument of another type fails the cast. The
             * reply belongs to the caller, which reads its result and recycles it.
             */
            private Parcel call(int code, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (Object arg : args) {
                        if (arg instanceof Long) {
                            data.writeLong((Long) arg);
                        } else {
                            data.writeString((String) arg);
                        }
                    }
                    remote.transact(code, data, reply, 0);
                    // readException rethrows an exception the service wrote in place of the
                    // no-exception marker, so the error reaches the caller before any result is
                    // read.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public double getVersion() throws RemoteException {
                Parcel reply = call(TRANSACTION_getVersion);
                try {
                    return reply.readDouble();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void register(String packageName, String appKey, String appSecret, String sdkVersion,
                                 String appVersion) throws RemoteException {
                // The void methods have no result to read, so the reply is recycled as soon as the
                // call returns.
                call(TRANSACTION_register, packageName, appKey, appSecret, sdkVersion, appVersion).recycle();
            }

            @Override
            public void loginV2(String packageName, String appKey, String appSecret, String clientId,
                                String sdkVersion, String appVersion, long lastSyncTime) throws RemoteException {
                call(TRANSACTION_loginV2, packageName, appKey, appSecret, clientId, sdkVersion, appVersion,
                        lastSyncTime).recycle();
            }

            @Override
            public void login(String appKey, String appSecret, String clientId, long lastSyncTime)
                    throws RemoteException {
                call(TRANSACTION_login, appKey, appSecret, clientId, lastSyncTime).recycle();
            }

            @Override
            public void logout(String appKey, String clientId) throws RemoteException {
                call(TRANSACTION_logout, appKey, clientId).recycle();
            }

            @Override
            public Bundle getRuntimeInfo() throws RemoteException {
                Parcel reply = call(TRANSACTION_getRuntimeInfo);
                try {
                    // Reads the flag the Stub wrote before the bundle and returns null when it is
                    // 0.
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel reply = call(TRANSACTION_isConnected);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
