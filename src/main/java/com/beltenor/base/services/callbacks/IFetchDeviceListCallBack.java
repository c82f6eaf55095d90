/*
 * Binder interface for passing a list of DeviceInfo to another process. The Proxy writes the
 * interface token and the typed list into a parcel and sends it one-way under transaction code 1.
 * Stub.onTransact checks the token, rebuilds the list with DeviceInfo.CREATOR and calls the local
 * processResource. asInterface returns null for a null binder, the local object when the binder
 * lives in the same process, and a Proxy otherwise.
 */
package com.beltenor.base.services.callbacks;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltenor.base.android.util.DeviceInfo;

import java.util.List;

public interface IFetchDeviceListCallBack extends IInterface {

	public static abstract class Stub extends Binder implements
			IFetchDeviceListCallBack {

		private static final String DESCRIPTOR = "com.beltenor.base.services.callbacks.IFetchDeviceListCallBack";
		static final int TRANSACTION_processResource = 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IFetchDeviceListCallBack asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IFetchDeviceListCallBack) {
				return (IFetchDeviceListCallBack) iin;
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
				// Answers the standard descriptor query, so callers can check which interface this
				// binder carries.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_processResource: {
				// A parcel whose token differs from DESCRIPTOR is rejected here, so both sides
				// must use the same descriptor string.
				data.enforceInterface(DESCRIPTOR);
				List<DeviceInfo> deviceInfos = data
						.createTypedArrayList(DeviceInfo.CREATOR);
				this.processResource(deviceInfos);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IFetchDeviceListCallBack {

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
			public void processResource(List<DeviceInfo> deviceInfos)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(deviceInfos);
					// The call is one-way with a null reply parcel, so it returns without waiting
					// and nothing comes back.
					mRemote.transact(Stub.TRANSACTION_processResource, _data,
							null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

		}
	}

	public void processResource(List<DeviceInfo> deviceInfos)
			throws RemoteException;

}
