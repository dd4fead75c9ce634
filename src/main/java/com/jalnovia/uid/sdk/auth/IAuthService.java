/*
 * Declares a two-method binder interface used between apps: getVersion returns a double, and
 * exitAuth takes and returns nothing. A service extends AuthServiceStub, whose onTransact maps
 * transaction codes to these methods. A client gets an IAuthService from asInterface, which
 * returns the local object within one process and wraps the binder in AuthServiceProxy otherwise.
 * Both sides must agree on DESCRIPTOR and the numeric codes, because each call writes the
 * descriptor as a token that the stub checks.
 */
package com.jalnovia.uid.sdk.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAuthService extends IInterface {
	public double getVersion() throws RemoteException;

	public void exitAuth() throws RemoteException;

	public abstract static class AuthServiceStub extends Binder implements IAuthService {
		/**
		 * Interface token written by the proxy and checked by enforceInterface; apps built with
		 * different values cannot call each other.
		 */
		private static final String DESCRIPTOR = "com.jalnovia.uid.sdk.auth.UIDServiceBinder";
		/**
		 * Stub and proxy must use the same codes; 1 is the first code the platform leaves to user
		 * transactions.
		 */
		static final int TRANSACTION_getVersion = 1;
		static final int TRANSACTION_exitAuth = 2;

		public AuthServiceStub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface return it directly
			// to callers in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IAuthService interface, generating a
		 * proxy if needed.
		 */
		public static IAuthService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IAuthService))) {
				return ((IAuthService) iin);
			}
			return new AuthServiceProxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
				// INTERFACE_TRANSACTION is the platform's descriptor query; the reply names this
				// interface.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_getVersion: {
					data.enforceInterface(DESCRIPTOR);
					double _result = this.getVersion();
					// The no-exception status is written before the result, so the proxy's
					// readException reads the status first.
					reply.writeNoException();
					reply.writeDouble(_result);
					return true;
				}
				case TRANSACTION_exitAuth: {
					data.enforceInterface(DESCRIPTOR);
					this.exitAuth();
					reply.writeNoException();
					return true;
				}
			}
			// Unknown codes get Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class AuthServiceProxy implements IAuthService {
			private IBinder remote;

			AuthServiceProxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			public double getVersion()
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				double _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags of 0 make this a blocking call that waits for the reply.
					remote.transact(TRANSACTION_getVersion, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readDouble();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void exitAuth()
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_exitAuth, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}
	}

}
