/*
 * Carries a list of IgrsLanInfo friend entries across a binder. Proxy.processFriendsUpdate parcels
 * the descriptor token and the typed list and sends them one-way with code 1. On the receiving
 * side, Stub.onTransact checks the token, rebuilds the list through IgrsLanInfo.CREATOR and hands
 * it to processFriendsUpdate. asInterface gives back the local stub for an in-process binder, a
 * new Proxy for any other non-null binder, and null for null.
 */
package com.beltenor.base.services.callbacks;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltenor.base.lan.IgrsLanInfo;

import java.util.List;

public interface IFetchLanFriendsListCallback extends IInterface {

	public static abstract class Stub extends Binder implements
			IFetchLanFriendsListCallback {

		private static final String DESCRIPTOR = "com.beltenor.base.services.callbacks.IFetchLanFriendsListCallback";
		static final int TRANSACTION_processFriendsUpdate = 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IFetchLanFriendsListCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IFetchLanFriendsListCallback) {
				return (IFetchLanFriendsListCallback) iin;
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
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_processFriendsUpdate: {
				data.enforceInterface(DESCRIPTOR);
				// The list is read in the same order and format that writeTypedList used on the
				// sending side, so the element type must match IgrsLanInfo.
				List<IgrsLanInfo> _arg0 = data.createTypedArrayList(IgrsLanInfo.CREATOR);
				this.processFriendsUpdate(_arg0);
				return true;
			}
			}
			// Codes other than the two above fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IFetchLanFriendsListCallback {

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
			public void processFriendsUpdate(List<IgrsLanInfo> friends)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(friends);
					mRemote.transact(Stub.TRANSACTION_processFriendsUpdate,
							_data, null, IBinder.FLAG_ONEWAY);
				} finally {
					// The parcel is returned to the pool in finally, even if transact throws.
					_data.recycle();
				}
			}

		}
	}

	public void processFriendsUpdate(List<IgrsLanInfo> friends)
			throws RemoteException;

}
