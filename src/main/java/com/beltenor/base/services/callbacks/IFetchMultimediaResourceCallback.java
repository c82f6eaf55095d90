/*
 * Binder interface that delivers a list of ResourceInfo entries to processMultimediaResource in
 * another process. The sending Proxy writes the descriptor token and the typed list and calls
 * transact one-way with code 1. The receiving Stub verifies the token, recreates the list with
 * ResourceInfo.CREATOR and calls its own processMultimediaResource. asInterface returns null for a
 * null binder, the local object when one of this type is found, and a Proxy otherwise.
 */
package com.beltenor.base.services.callbacks;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltenor.base.android.util.ResourceInfo;

import java.util.List;

public interface IFetchMultimediaResourceCallback extends IInterface {

	public static abstract class Stub extends Binder implements
			IFetchMultimediaResourceCallback {

		private static final String DESCRIPTOR = "com.beltenor.base.services.callbacks.IFetchMultimediaResourceCallback";
		static final int TRANSACTION_processMultimediaResource = 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IFetchMultimediaResourceCallback asInterface(
				IBinder binder) {
			if (binder == null) {
				return null;
			}
			// A binder from the same process yields its local object here, so calls on it skip
			// parceling entirely.
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if (iin != null
					&& iin instanceof IFetchMultimediaResourceCallback) {
				return (IFetchMultimediaResourceCallback) iin;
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
			switch (code) {
			// INTERFACE_TRANSACTION is the platform's descriptor query, and it is answered by
			// writing DESCRIPTOR into the reply.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_processMultimediaResource: {
				data.enforceInterface(DESCRIPTOR);
				List<ResourceInfo> resourceInfos = data
						.createTypedArrayList(ResourceInfo.CREATOR);
				this.processMultimediaResource(resourceInfos);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IFetchMultimediaResourceCallback {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void processMultimediaResource(
					List<ResourceInfo> resourceInfos) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(resourceInfos);
					// Because of the one-way flag, an exception thrown by the receiver's method is
					// not reported back to this caller.
					mRemote.transact(
							Stub.TRANSACTION_processMultimediaResource, _data,
							null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

		}
	}

	public void processMultimediaResource(List<ResourceInfo> resourceInfos)
			throws RemoteException;

}
