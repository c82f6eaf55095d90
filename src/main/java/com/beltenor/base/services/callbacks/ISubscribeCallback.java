/*
 * Declares the binder interface for a subscribe callback, with a Stub for the implementing side
 * and a Proxy for the calling side. No methods are declared, so the only transaction the stub
 * answers is the descriptor query.
 */
package com.beltenor.base.services.callbacks;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback handed to IPubSubService.subscribe and unsubscribe. It declares no calls yet.
 */
public interface ISubscribeCallback extends IInterface {

	public static abstract class Stub extends Binder implements ISubscribeCallback {

		/**
		 * Both ends must use this exact string, because the descriptor is how the binder matches
		 * the two sides.
		 */
		private static final String DESCRIPTOR = "com.beltenor.base.services.callbacks.ISubscribeCallback";

		public Stub() {
			// Registers this stub under the descriptor so that a caller in the same process gets
			// the object itself.
			attachInterface(this, DESCRIPTOR);
		}

		public static ISubscribeCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// In the same process, the local object is returned and calls skip parceling;
			// otherwise a Proxy wraps the remote binder.
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ISubscribeCallback) {
				return (ISubscribeCallback) iin;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			// Answers the interface query with the descriptor; every other code goes to Binder's
			// default handling.
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ISubscribeCallback {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				// The proxy hands out the remote binder it wraps, not itself.
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
		}
	}
}
