/*
 * Binder interface for delivering an invitation to another process: room, inviter, reason and
 * password strings plus an optional IgrsBaseMessage. Proxy.onInvitationReceived writes the token,
 * then the four strings in that order, then a 1 or 0 flag followed by the message when one is
 * present, and sends it all one-way under code 1. Stub.onTransact reads the fields back in the
 * same order and calls onInvitationReceived. asInterface returns null for null, the local object
 * when found, and a Proxy otherwise.
 */
package com.beltenor.base.services.callbacks;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltenor.base.parcelable.IgrsBaseMessage;

public interface IInvitationCallback extends IInterface {

	public static abstract class Stub extends Binder implements
			IInvitationCallback {

		private static final String DESCRIPTOR = "com.beltenor.base.services.callbacks.IInvitationCallback";
		static final int TRANSACTION_onInvitationReceived = 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IInvitationCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IInvitationCallback) {
				return (IInvitationCallback) iin;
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
			case TRANSACTION_onInvitationReceived: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				String _arg3 = data.readString();
				IgrsBaseMessage _arg4;
				// The int flag tells whether a message follows. Nonzero means the message was
				// written with writeToParcel and is rebuilt with IgrsBaseMessage.CREATOR, and zero
				// means the sender passed null. Reads must mirror the write order exactly, or
				// every later field shifts.
				if (0 != data.readInt()) {
					_arg4 = IgrsBaseMessage.CREATOR.createFromParcel(data);
				} else {
					_arg4 = null;
				}
				this.onInvitationReceived(_arg0, _arg1, _arg2, _arg3, _arg4);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IInvitationCallback {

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
			public void onInvitationReceived(String room, String inviter,
					String reason, String password, IgrsBaseMessage message)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(room);
					_data.writeString(inviter);
					_data.writeString(reason);
					_data.writeString(password);
					if (message != null) {
						_data.writeInt(1);
						// Flags 0 writes the message as a plain argument rather than as a return
						// value.
						message.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onInvitationReceived,
							_data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

		}
	}

	public void onInvitationReceived(String room,
			String inviter, String reason, String password,
			IgrsBaseMessage message) throws RemoteException;

}
