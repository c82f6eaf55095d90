/*
 * Defines a one-way Binder callback through which one side of an IPC link pushes a list of friend
 * records, each a ContentValues, to the other. A receiver extends Stub and implements
 * processNetFriendsUpdate; onTransact unpacks each incoming parcel and calls it. Callers use
 * asInterface, which returns the local object itself when the binder lives in the same process, or
 * a Proxy that writes the list into a parcel and sends it. Because the transaction is one-way, the
 * sender does not wait and no reply is read or written.
 */
package com.beltenor.base.services.callbacks;

import android.content.ContentValues;

import java.util.List;

public interface IPickupNetFriendsCallBack extends android.os.IInterface {
	
	public void processNetFriendsUpdate(List<ContentValues> fiendsinfo) throws android.os.RemoteException;

	public static abstract class Stub extends android.os.Binder implements
			IPickupNetFriendsCallBack {
		private static final java.lang.String DESCRIPTOR = "com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack";

		static final int TRANSACTION_processNetFriendsUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION);
		
		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
			// asInterface hands same-process callers the object directly instead of wrapping it in
			// a Proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack asInterface(
				android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = (android.os.IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack))) {
				return ((com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack) iin);
			}
			return new com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			// Answers the framework's descriptor query by writing the interface name into the
			// reply.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}

			case TRANSACTION_processNetFriendsUpdate: {
				// Checks the token the Proxy wrote with writeInterfaceToken; a parcel meant for
				// another interface makes this throw before anything is read.
				data.enforceInterface(DESCRIPTOR);
				List<ContentValues> fiendsinfo = data.createTypedArrayList(ContentValues.CREATOR);
				this.processNetFriendsUpdate(fiendsinfo);
				// Nothing is written to reply, matching the one-way call in which the Proxy passes
				// a null reply parcel.
				return true;
			}

			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void processNetFriendsUpdate(List<ContentValues> friendsinfo)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(friendsinfo);
					// With FLAG_ONEWAY, transact returns without waiting for the receiver to run,
					// so the receiver's exceptions and results never reach this caller.
					mRemote.transact(Stub.TRANSACTION_processNetFriendsUpdate, _data, null,android.os.IBinder.FLAG_ONEWAY);
				} finally {
					// Recycling in finally returns the parcel to the pool even when transact
					// throws.
					_data.recycle();
				}
			}
		}
	}
}
