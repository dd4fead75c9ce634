/*
 * Defines a two-call Binder interface, getVersion and stopService, used to query and stop an auth
 * service across processes. Stub is the service-side base that decodes incoming transactions and
 * calls its own implementation; Proxy is the client side that packs each call into a Parcel.
 * Stub.asInterface picks between them. Both sides depend on the same descriptor string and
 * transaction codes.
 */
package com.jalnovia.uid.sdk.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UIDServiceBinder extends IInterface {

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements UIDServiceBinder {
		private static final String DESCRIPTOR 	= "com.jalnovia.uid.sdk.auth.UIDServiceBinder";
		/**
		 * Stub and Proxy must agree on these codes and their order.
		 */
		static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_stopService = IBinder.FIRST_CALL_TRANSACTION + 1;
		
		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an UIDServiceBinder interface, generating a
		 * proxy if needed.
		 */
		public static UIDServiceBinder asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A binder in the same process returns the local object directly, with no marshalling;
			// otherwise calls go through a Proxy.
			IInterface iin = obj.queryLocalInterface("com.jalnovia.uid.sdk.auth.UIDServiceBinder");
			if (((iin != null)) && ((iin instanceof UIDServiceBinder))) {
				return (UIDServiceBinder) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case TRANSACTION_getVersion: {
				// Rejects parcels whose interface token does not match the descriptor.
				data.enforceInterface("com.jalnovia.uid.sdk.auth.UIDServiceBinder");
				double _result = this.getVersion();
				reply.writeNoException();
				// The reply holds an exception header and then the double, which is the order
				// Proxy reads them back.
				reply.writeDouble(_result);
				return true;
			}
			

			case TRANSACTION_stopService: {
				data.enforceInterface("com.jalnovia.uid.sdk.auth.UIDServiceBinder");
				this.stopService();
				reply.writeNoException();
				return true;
			}
			

			// Answers the standard descriptor query with this interface's name.
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.jalnovia.uid.sdk.auth.UIDServiceBinder");
				return true;
			}
			}

			// Unknown codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		static class Proxy implements UIDServiceBinder {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return "com.jalnovia.uid.sdk.auth.UIDServiceBinder";
			}

			public double getVersion() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				double _result;
				try {
					_data.writeInterfaceToken("com.jalnovia.uid.sdk.auth.UIDServiceBinder");
					mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
					// Rethrows any exception sent back by the service before the result is read;
					// the finally block recycles both parcels even on failure.
					_reply.readException();
					_result = _reply.readDouble();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void stopService() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.jalnovia.uid.sdk.auth.UIDServiceBinder");
					mRemote.transact(Stub.TRANSACTION_stopService, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	/**
	 * A service implements both calls by extending Stub.
	 */
	public double getVersion()throws RemoteException;
	public void stopService()throws RemoteException;
}
