/*
 * Declares the binder interface of the LAN service, along with its Stub and Proxy. The Proxy
 * writes the interface token and arguments into a Parcel, transacts with a numbered code, then
 * reads back any exception and the result. Stub.onTransact checks the token, reads the arguments
 * in the same order, calls the implementation and writes the reply. The transaction codes and the
 * argument order on both sides must stay in step, or calls reach the wrong method or misread their
 * data.
 */
package com.beltenor.base.services.lantransfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.lan.IgrsLanInfo;
import com.beltenor.base.parcelable.LanReferenceCmdInfoBean;
import com.beltenor.base.parcelable.LanReferenceCommonInfoBean;
import com.beltenor.base.services.callbacks.IFetchLanFriendsListCallback;
import com.beltenor.base.services.callbacks.IFetchMultimediaResourceCallback;
import com.beltenor.base.services.commend.CommonInfoRecommendBean;

import java.util.List;
import java.util.Map;

/**
 * The binder of IgrsBaseLanService: LAN friends, commands and pushes to LAN devices, and the
 * shared resources of this device and of LAN peers. Every call waits for its reply.
 */
public interface IgrsBaseExporterLanService extends IInterface {

	public static abstract class Stub extends Binder implements IgrsBaseExporterLanService {

		/**
		 * Both processes must use this exact descriptor; enforceInterface rejects a parcel written
		 * with a different token.
		 */
		private static final String DESCRIPTOR = "com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService";

		public Stub() {
			// Registers the stub locally so that asInterface in the same process returns it
			// directly.
			attachInterface(this, DESCRIPTOR);
		}

		public static IgrsBaseExporterLanService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// In the same process, the implementation is returned and calls avoid parceling;
			// across processes, a Proxy wraps the binder.
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IgrsBaseExporterLanService) {
				return (IgrsBaseExporterLanService) iin;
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
			// Each case reads the arguments in the order the matching Proxy method wrote them, and
			// writes the reply in the order that method reads it.
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_getFriendsList: {
				// Checks that the caller wrote this interface's token before any argument is read.
				data.enforceInterface(DESCRIPTOR);
				List<IgrsLanInfo> _result = getFriendsList();
				// writeNoException goes first, so the proxy's readException finds no error before
				// the result.
				reply.writeNoException();
				// A list is written with writeTypedList, which the proxy reads back with
				// createTypedArrayList.
				reply.writeTypedList(_result);
				return true;
			}
			case TRANSACTION_getLocalLanInfo: {
				data.enforceInterface(DESCRIPTOR);
				IgrsLanInfo _result = getLocalLanInfo();
				reply.writeNoException();
				// A nullable object is preceded by a marker int, 1 for present and 0 for null,
				// which the proxy checks before calling the CREATOR.
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, 0);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_registerIFetchLanFriendsListCallback: {
				data.enforceInterface(DESCRIPTOR);
				// The callback arrives as a binder and is wrapped by its own Stub.asInterface. A
				// null binder gives a null callback.
				IFetchLanFriendsListCallback _arg0 = IFetchLanFriendsListCallback.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				registerIFetchLanFriendsListCallback(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterIFetchLanFriendsListCallback: {
				data.enforceInterface(DESCRIPTOR);
				IFetchLanFriendsListCallback _arg0 = IFetchLanFriendsListCallback.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				unregisterIFetchLanFriendsListCallback(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendLanCmdMessage: {
				data.enforceInterface(DESCRIPTOR);
				// The marker int from the proxy decides whether a bean follows. 0 means the
				// implementation receives null.
				LanReferenceCmdInfoBean _arg0 = ((data.readInt() != 0) ? LanReferenceCmdInfoBean.CREATOR.createFromParcel(data) : null);
				// The acknowledgement Messenger may be null; the proxy writes it with
				// writeMessengerOrNullToParcel to match.
				Messenger _arg1 = Messenger.readMessengerOrNullFromParcel(data);
				int _result = sendLanCmdMessage(_arg0, _arg1);
				reply.writeNoException();
				// The int result of the send is written after the no-exception marker.
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_sendLanCommonMessage: {
				data.enforceInterface(DESCRIPTOR);
				LanReferenceCommonInfoBean _arg0 = ((data.readInt() != 0) ? LanReferenceCommonInfoBean.CREATOR.createFromParcel(data) : null);
				Messenger _arg1 = Messenger.readMessengerOrNullFromParcel(data);
				int _result = sendLanCommonMessage(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_sendLanDevicePlayerMessage: {
				data.enforceInterface(DESCRIPTOR);
				// CommonInfoRecommendBean is read with the same 1 or 0 marker, and the call writes
				// no result back.
				CommonInfoRecommendBean _arg0 = ((data.readInt() != 0) ? CommonInfoRecommendBean.CREATOR.createFromParcel(data) : null);
				Messenger _arg1 = Messenger.readMessengerOrNullFromParcel(data);
				sendLanDevicePlayerMessage(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getLocalResourceList: {
				data.enforceInterface(DESCRIPTOR);
				// The three ints are read in the order pageStart, pageNumber, fileTypeValue,
				// exactly as the proxy writes them.
				int _arg0 = data.readInt();
				int _arg1 = data.readInt();
				int _arg2 = data.readInt();
				List<ResourceInfo> _result = getLocalResourceList(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeTypedList(_result);
				return true;
			}
			case TRANSACTION_requestMultimediaResourceList: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				IFetchMultimediaResourceCallback _arg1 = IFetchMultimediaResourceCallback.Stub.asInterface(data.readStrongBinder());
				// The map is read with this stub's class loader, which is used to rebuild any
				// Parcelable values in the condition map.
				Map _arg2 = data.readHashMap(getClass().getClassLoader());
				requestMultimediaResourceList(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			}
			// Codes not handled above fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IgrsBaseExporterLanService {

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
			public List<IgrsLanInfo> getFriendsList() throws RemoteException {
				// Every proxy method obtains two parcels, one for the request and one for the
				// reply. It recycles both in finally, so they are returned to the pool even when
				// transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<IgrsLanInfo> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The flags are 0, so this blocks until the stub has written its reply.
					mRemote.transact(Stub.TRANSACTION_getFriendsList, _data, _reply, 0);
					// Rethrows on this side any exception the stub wrote, before the result is
					// read.
					_reply.readException();
					// Rebuilds the list from the reply with IgrsLanInfo.CREATOR. Each entry is a
					// new object, not the service's own.
					_result = _reply.createTypedArrayList(IgrsLanInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public IgrsLanInfo getLocalLanInfo() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				IgrsLanInfo _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getLocalLanInfo, _data, _reply, 0);
					_reply.readException();
					// The marker int written by the stub decides between a new IgrsLanInfo and
					// null.
					_result = ((_reply.readInt() != 0) ? IgrsLanInfo.CREATOR.createFromParcel(_reply) : null);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void registerIFetchLanFriendsListCallback(IFetchLanFriendsListCallback callback, String serviceType) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder, and the stub turns it back into
					// null.
					_data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
					_data.writeString(serviceType);
					mRemote.transact(Stub.TRANSACTION_registerIFetchLanFriendsListCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterIFetchLanFriendsListCallback(IFetchLanFriendsListCallback callback, String serviceType) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
					_data.writeString(serviceType);
					mRemote.transact(Stub.TRANSACTION_unregisterIFetchLanFriendsListCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int sendLanCmdMessage(LanReferenceCmdInfoBean command, Messenger acknowledgement) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Writes 1 and then the bean, or 0 alone for null. The stub reads this marker
					// first.
					if (command != null) {
						_data.writeInt(1);
						command.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// The Messenger follows the bean, matching the stub's read order.
					Messenger.writeMessengerOrNullToParcel(acknowledgement, _data);
					mRemote.transact(Stub.TRANSACTION_sendLanCmdMessage, _data, _reply, 0);
					_reply.readException();
					// The int result is read only after readException has confirmed there was no
					// error.
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int sendLanCommonMessage(LanReferenceCommonInfoBean resource, Messenger acknowledgement) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (resource != null) {
						_data.writeInt(1);
						resource.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					Messenger.writeMessengerOrNullToParcel(acknowledgement, _data);
					mRemote.transact(Stub.TRANSACTION_sendLanCommonMessage, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void sendLanDevicePlayerMessage(CommonInfoRecommendBean resource, Messenger acknowledgement) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (resource != null) {
						_data.writeInt(1);
						// The bean writes its own fields after the present marker, and the stub
						// rebuilds it with CommonInfoRecommendBean.CREATOR.
						resource.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					Messenger.writeMessengerOrNullToParcel(acknowledgement, _data);
					mRemote.transact(Stub.TRANSACTION_sendLanDevicePlayerMessage, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public List<ResourceInfo> getLocalResourceList(int pageStart, int pageNumber, int fileTypeValue) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<ResourceInfo> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The order here, pageStart then pageNumber then fileTypeValue, must match the
					// stub's three readInt calls.
					_data.writeInt(pageStart);
					_data.writeInt(pageNumber);
					_data.writeInt(fileTypeValue);
					mRemote.transact(Stub.TRANSACTION_getLocalResourceList, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArrayList(ResourceInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void requestMultimediaResourceList(String serviceId, IFetchMultimediaResourceCallback callback, Map condition) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serviceId);
					_data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
					// writeMap must pair with the stub's readHashMap. Keys and values must be
					// types the Parcel can write, or writeMap throws.
					_data.writeMap(condition);
					mRemote.transact(Stub.TRANSACTION_requestMultimediaResourceList, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * The codes are offsets from FIRST_CALL_TRANSACTION in declaration order, from 0 to 8.
		 * Inserting or reordering a method shifts every code after it, on both sides.
		 */
		static final int TRANSACTION_getFriendsList = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_getLocalLanInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_registerIFetchLanFriendsListCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_unregisterIFetchLanFriendsListCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_sendLanCmdMessage = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_sendLanCommonMessage = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_sendLanDevicePlayerMessage = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_getLocalResourceList = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_requestMultimediaResourceList = IBinder.FIRST_CALL_TRANSACTION + 8;
	}

	/**
	 * Returns the list of LAN friends known to the service.
	 */
	public List<IgrsLanInfo> getFriendsList() throws RemoteException;

	/**
	 * Returns the LAN info of this device, which may be null; the parcel marks null with 0.
	 */
	public IgrsLanInfo getLocalLanInfo() throws RemoteException;

	/**
	 * Registers a callback for friend list updates of the given service type.
	 */
	public void registerIFetchLanFriendsListCallback(IFetchLanFriendsListCallback callback, String serviceType) throws RemoteException;

	public void unregisterIFetchLanFriendsListCallback(IFetchLanFriendsListCallback callback, String serviceType) throws RemoteException;

	/**
	 * Sends a remote-control command to a LAN device and returns the int result. The Messenger may
	 * be null.
	 */
	public int sendLanCmdMessage(LanReferenceCmdInfoBean command, Messenger acknowledgement) throws RemoteException;

	public int sendLanCommonMessage(LanReferenceCommonInfoBean resource, Messenger acknowledgement) throws RemoteException;

	/**
	 * Pushes a resource to a LAN device for playback, with no return value.
	 */
	public void sendLanDevicePlayerMessage(CommonInfoRecommendBean resource, Messenger acknowledgement) throws RemoteException;

	/**
	 * Returns the page of this device's shared files of one type value, as selected by pageStart
	 * and pageNumber.
	 */
	public List<ResourceInfo> getLocalResourceList(int pageStart, int pageNumber, int fileTypeValue) throws RemoteException;

	/**
	 * Asks a LAN peer for its resources using the condition map, with the answer going to the
	 * callback. The call itself returns nothing.
	 */
	public void requestMultimediaResourceList(String serviceId, IFetchMultimediaResourceCallback callback, Map condition) throws RemoteException;
}
