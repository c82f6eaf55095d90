/*
 * Defines the binder contract between the client and ProviderRemoteService: Stub decodes incoming
 * transactions on the service side, and Proxy encodes calls on the client side. A Proxy method
 * writes the interface token and its arguments into a Parcel in a fixed order and sends it under a
 * transaction code. It then reads the exception marker and any result from the reply.
 * Stub.onTransact reads the same fields in the same order, calls the service's method and writes
 * that reply. The TRANSACTION_ numbers and the field order of each method are what both sides must
 * keep identical. asInterface chooses between the local object and a Proxy.
 */
package com.beltenor.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltenor.base.android.bookmark.BookMarkInfo;
import com.beltenor.base.appcallbacks.IConnectionCallback;
import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.parcelable.IgrsBasePresence;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.parcelable.ReferenceCmdInfoBean;
import com.beltenor.base.services.callbacks.IFetchDeviceListCallBack;
import com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;

import java.util.List;

/**
 * The binder of ProviderRemoteService: the WAN connection, friends, bound devices, bookmarks,
 * commands to devices and the LAN service, for the client. Every call waits for its reply.
 */
public interface IProviderExporterService extends IInterface {

	/**
	 * Service-side base class: ProviderRemoteService extends it with an anonymous class. Each
	 * incoming transaction arrives at onTransact on a binder thread, so the methods it calls must
	 * tolerate concurrent calls.
	 */
	public static abstract class Stub extends Binder implements IProviderExporterService {

		/**
		 * Written as the interface token at the start of every Proxy call and checked by
		 * enforceInterface in every Stub case. If the two sides disagree on this string,
		 * enforceInterface rejects each call with a SecurityException.
		 */
		private static final String DESCRIPTOR = "com.beltenor.base.IProviderExporterService";

		public Stub() {
			// Registers this object under DESCRIPTOR so that queryLocalInterface finds it when the
			// caller lives in the same process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, as IndependecServiceController passes before
		 * onServiceConnected or after a disconnect. In the same process it returns the Stub
		 * itself, so calls run directly on the caller's thread with no parcels. Otherwise it wraps
		 * the binder in a new Proxy.
		 */
		public static IProviderExporterService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			// The instanceof test keeps an object registered under the same descriptor but of
			// another type from being cast.
			if (iin != null && iin instanceof IProviderExporterService) {
				return (IProviderExporterService) iin;
			}
			// A new Proxy is made on every call; it holds only the binder, so repeated calls cost
			// little and share no state.
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Every case must read its arguments in exactly the order the matching Proxy method writes
		 * them, because a Parcel carries no field names. Codes not handled here go to
		 * Binder.onTransact, which handles the system codes and returns false for the rest.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// Answered without enforceInterface, so that any caller can ask which interface
				// this binder serves.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_isConnected: {
				// The token is the first thing in every request, so it is checked before any
				// argument is read; a mismatch throws before the method runs.
				data.enforceInterface(DESCRIPTOR);
				boolean _result = isConnected();
				// The no-exception marker must come before the result, because Proxy calls
				// readException first. If the method throws, this line is not reached and the
				// binder layer reports the exception to the caller instead.
				reply.writeNoException();
				// A boolean travels as an int, 1 or 0; the Proxy treats any nonzero value as true.
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_getUsername: {
				data.enforceInterface(DESCRIPTOR);
				String _result = getUsername();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_connect: {
				data.enforceInterface(DESCRIPTOR);
				// Pairs with writeMessengerOrNullToParcel, so a client that passes no Messenger
				// arrives here as null.
				Messenger _arg0 = Messenger.readMessengerOrNullFromParcel(data);
				connect(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isNetWorkConnecting: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = isNetWorkConnecting();
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_isLanNetWorkConnecting: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = isLanNetWorkConnecting();
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_getLanService: {
				data.enforceInterface(DESCRIPTOR);
				IgrsBaseExporterLanService _result = getLanService();
				reply.writeNoException();
				// A null service is sent as a null binder. On the client,
				// IgrsBaseExporterLanService.Stub.asInterface then gives null again, as happens
				// while the service has not finished loading.
				reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
				return true;
			}
			case TRANSACTION_registerConnectionCallback: {
				data.enforceInterface(DESCRIPTOR);
				// The callback arrives as a binder and is wrapped so that calls on it go back into
				// the client process; a null binder stays null.
				IConnectionCallback _arg0 = IConnectionCallback.Stub.asInterface(data.readStrongBinder());
				registerConnectionCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerIPickupNetFriendsCallBack: {
				data.enforceInterface(DESCRIPTOR);
				IPickupNetFriendsCallBack _arg0 = IPickupNetFriendsCallBack.Stub.asInterface(data.readStrongBinder());
				registerIPickupNetFriendsCallBack(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerIgrsBaseQueryCallback: {
				data.enforceInterface(DESCRIPTOR);
				IgrsBaseIgrsQueryCallback _arg0 = IgrsBaseIgrsQueryCallback.Stub.asInterface(data.readStrongBinder());
				// The element is read before the namespace, matching the write order in the Proxy.
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				registerIgrsBaseQueryCallback(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendIgrsBaseQuery: {
				data.enforceInterface(DESCRIPTOR);
				Messenger _arg0 = Messenger.readMessengerOrNullFromParcel(data);
				Messenger _arg1 = Messenger.readMessengerOrNullFromParcel(data);
				int _arg2 = data.readInt();
				// A leading int tells whether a parcelable follows. For example, a null query is
				// written as a single 0, so createFromParcel is skipped and _arg3 is null.
				IgrsBaseQuery _arg3 = ((data.readInt() != 0) ? IgrsBaseQuery.CREATOR.createFromParcel(data) : null);
				sendIgrsBaseQuery(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendPresence: {
				data.enforceInterface(DESCRIPTOR);
				Messenger _arg0 = Messenger.readMessengerOrNullFromParcel(data);
				int _arg1 = data.readInt();
				IgrsBasePresence _arg2 = ((data.readInt() != 0) ? IgrsBasePresence.CREATOR.createFromParcel(data) : null);
				sendPresence(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_addFriends: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				// A null array written by writeStringArray comes back here as null, not as an
				// empty array.
				String[] _arg3 = data.createStringArray();
				boolean _result = addFriends(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_getFriendsGroup: {
				data.enforceInterface(DESCRIPTOR);
				List<String> _result = getFriendsGroup();
				reply.writeNoException();
				// A null list is written so that createStringArrayList on the client returns null.
				reply.writeStringList(_result);
				return true;
			}
			case TRANSACTION_deleteFriends: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				deleteFriends(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_updateFriendsNickName: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				updateFriendsNickName(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_userBindDevice: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				Messenger _arg2 = Messenger.readMessengerOrNullFromParcel(data);
				userBindDevice(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_userUnBindDevice: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				Messenger _arg2 = Messenger.readMessengerOrNullFromParcel(data);
				userUnBindDevice(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getBindDeviceResource: {
				data.enforceInterface(DESCRIPTOR);
				IFetchDeviceListCallBack _arg0 = IFetchDeviceListCallBack.Stub.asInterface(data.readStrongBinder());
				Messenger _arg1 = Messenger.readMessengerOrNullFromParcel(data);
				getBindDeviceResource(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getBatchBookMarkList: {
				data.enforceInterface(DESCRIPTOR);
				List<BookMarkInfo> _result = getBatchBookMarkList();
				reply.writeNoException();
				// Each element is written with its own null marker and writeToParcel; the Proxy
				// rebuilds it with BookMarkInfo.CREATOR.
				reply.writeTypedList(_result);
				return true;
			}
			case TRANSACTION_deleteBookMark: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				Messenger _arg1 = Messenger.readMessengerOrNullFromParcel(data);
				deleteBookMark(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_addBookMark: {
				data.enforceInterface(DESCRIPTOR);
				// Same present-or-null marker as for queries: 0 gives a null bookmark.
				BookMarkInfo _arg0 = ((data.readInt() != 0) ? BookMarkInfo.CREATOR.createFromParcel(data) : null);
				Messenger _arg1 = Messenger.readMessengerOrNullFromParcel(data);
				addBookMark(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_recommonedCommandToTerminal: {
				data.enforceInterface(DESCRIPTOR);
				// A null command arrives as null when its marker is 0.
				ReferenceCmdInfoBean _arg0 = ((data.readInt() != 0) ? ReferenceCmdInfoBean.CREATOR.createFromParcel(data) : null);
				Messenger _arg1 = Messenger.readMessengerOrNullFromParcel(data);
				recommonedCommandToTerminal(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_videoRecommendToThirdPart: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				int _result = videoRecommendToThirdPart(_arg0, _arg1, _arg2);
				reply.writeNoException();
				// The int result is passed through unchanged; its meaning is set by the service.
				reply.writeInt(_result);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client-side implementation. Every method obtains two Parcels, writes the token and its
		 * arguments, and calls transact with flags 0, so the caller blocks until the service
		 * returns. It then rethrows any reported exception, reads the result, and recycles both
		 * Parcels in finally, even when transact throws.
		 */
		private static class Proxy implements IProviderExporterService {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				// Returns the remote binder, so passing this proxy back over binder sends the
				// service's own binder rather than a new object.
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public boolean isConnected() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Blocks until onTransact in the service finishes. A RemoteException, for
					// example when the service process has died, propagates after the finally
					// block has recycled both Parcels.
					mRemote.transact(Stub.TRANSACTION_isConnected, _data, _reply, 0);
					// Rethrows an exception written by the service before any result field is
					// read, so a failed call never returns a stale value.
					_reply.readException();
					// The result is read inside try because the reply Parcel must not be touched
					// once it is recycled.
					_result = (_reply.readInt() != 0);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getUsername() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getUsername, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void connect(Messenger acknowledgement) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The Messenger is only passed along; the outcome of connect arrives later
					// through it, not in this reply.
					Messenger.writeMessengerOrNullToParcel(acknowledgement, _data);
					mRemote.transact(Stub.TRANSACTION_connect, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isNetWorkConnecting() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isNetWorkConnecting, _data, _reply, 0);
					_reply.readException();
					_result = (_reply.readInt() != 0);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isLanNetWorkConnecting() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isLanNetWorkConnecting, _data, _reply, 0);
					_reply.readException();
					_result = (_reply.readInt() != 0);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public IgrsBaseExporterLanService getLanService() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				IgrsBaseExporterLanService _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getLanService, _data, _reply, 0);
					_reply.readException();
					// Wraps the returned binder in a proxy of the LAN interface, or gives null
					// when the service returned null.
					_result = IgrsBaseExporterLanService.Stub.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void registerConnectionCallback(IConnectionCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Sends the callback's binder, so that the service's later calls on it run in
					// this process.
					_data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_registerConnectionCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerIPickupNetFriendsCallBack(IPickupNetFriendsCallBack callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_registerIPickupNetFriendsCallBack, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerIgrsBaseQueryCallback(IgrsBaseIgrsQueryCallback callback, String element, String namespace) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
					// Element before namespace, the same order Stub reads them in.
					_data.writeString(element);
					_data.writeString(namespace);
					mRemote.transact(Stub.TRANSACTION_registerIgrsBaseQueryCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendIgrsBaseQuery(Messenger acknowledgement, Messenger result, int timeout, IgrsBaseQuery query) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Layout of this request: token, acknowledgement Messenger, result Messenger,
					// timeout, then 1 followed by the query, or a single 0 when the query is null.
					Messenger.writeMessengerOrNullToParcel(acknowledgement, _data);
					Messenger.writeMessengerOrNullToParcel(result, _data);
					_data.writeInt(timeout);
					if (query != null) {
						_data.writeInt(1);
						query.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_sendIgrsBaseQuery, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendPresence(Messenger acknowledgement, int timeout, IgrsBasePresence presence) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					Messenger.writeMessengerOrNullToParcel(acknowledgement, _data);
					// Layout of this request: token, Messenger, timeout, then the present-or-null
					// marker and the presence.
					_data.writeInt(timeout);
					if (presence != null) {
						_data.writeInt(1);
						presence.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_sendPresence, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean addFriends(String user, String nickName, String status, String[] groups) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					_data.writeString(nickName);
					_data.writeString(status);
					// A null groups array is written so that the Stub reads it back as null.
					_data.writeStringArray(groups);
					mRemote.transact(Stub.TRANSACTION_addFriends, _data, _reply, 0);
					_reply.readException();
					_result = (_reply.readInt() != 0);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<String> getFriendsGroup() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<String> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getFriendsGroup, _data, _reply, 0);
					_reply.readException();
					// Rebuilds the string list; a list written as null comes back null.
					_result = _reply.createStringArrayList();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void deleteFriends(String user) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					mRemote.transact(Stub.TRANSACTION_deleteFriends, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void updateFriendsNickName(String user, String nickName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					_data.writeString(nickName);
					mRemote.transact(Stub.TRANSACTION_updateFriendsNickName, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void userBindDevice(String deviceId, String verifyCode, Messenger acknowledgement) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceId);
					_data.writeString(verifyCode);
					// Returns once the service has queued the work; the bind outcome arrives later
					// as Message.arg1 on the Messenger.
					Messenger.writeMessengerOrNullToParcel(acknowledgement, _data);
					mRemote.transact(Stub.TRANSACTION_userBindDevice, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void userUnBindDevice(String deviceId, String verifyCode, Messenger acknowledgement) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceId);
					_data.writeString(verifyCode);
					Messenger.writeMessengerOrNullToParcel(acknowledgement, _data);
					mRemote.transact(Stub.TRANSACTION_userUnBindDevice, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void getBindDeviceResource(IFetchDeviceListCallBack callback, Messenger acknowledgement) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Both the callback binder and the Messenger may be null on the wire; the
					// service uses the callback for the device list and the Messenger for the
					// status.
					_data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
					Messenger.writeMessengerOrNullToParcel(acknowledgement, _data);
					mRemote.transact(Stub.TRANSACTION_getBindDeviceResource, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public List<BookMarkInfo> getBatchBookMarkList() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<BookMarkInfo> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getBatchBookMarkList, _data, _reply, 0);
					_reply.readException();
					// Rebuilds each bookmark with BookMarkInfo.CREATOR; null entries stay null.
					_result = _reply.createTypedArrayList(BookMarkInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void deleteBookMark(String bookMarkId, Messenger acknowledgement) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(bookMarkId);
					Messenger.writeMessengerOrNullToParcel(acknowledgement, _data);
					mRemote.transact(Stub.TRANSACTION_deleteBookMark, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void addBookMark(BookMarkInfo bookMark, Messenger acknowledgement) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The marker is written before the bookmark so that the Stub knows whether to
					// call createFromParcel.
					if (bookMark != null) {
						_data.writeInt(1);
						bookMark.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					Messenger.writeMessengerOrNullToParcel(acknowledgement, _data);
					mRemote.transact(Stub.TRANSACTION_addBookMark, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void recommonedCommandToTerminal(ReferenceCmdInfoBean command, Messenger acknowledgement) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The same marker rule applies to the command.
					if (command != null) {
						_data.writeInt(1);
						command.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					Messenger.writeMessengerOrNullToParcel(acknowledgement, _data);
					mRemote.transact(Stub.TRANSACTION_recommonedCommandToTerminal, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int videoRecommendToThirdPart(String deviceId, String xml, String namespace) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceId);
					_data.writeString(xml);
					_data.writeString(namespace);
					mRemote.transact(Stub.TRANSACTION_videoRecommendToThirdPart, _data, _reply, 0);
					_reply.readException();
					// The int result is returned as the service produced it.
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		/**
		 * Only this number travels with a call, so the Stub switch and the Proxy must use the same
		 * numbering. Each method's code is FIRST_CALL_TRANSACTION plus its index; for example,
		 * getLanService is FIRST_CALL_TRANSACTION + 5.
		 */
		static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_getUsername = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_isNetWorkConnecting = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_isLanNetWorkConnecting = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_getLanService = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_registerConnectionCallback = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_registerIPickupNetFriendsCallBack = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_registerIgrsBaseQueryCallback = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_sendIgrsBaseQuery = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_sendPresence = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_addFriends = IBinder.FIRST_CALL_TRANSACTION + 11;
		static final int TRANSACTION_getFriendsGroup = IBinder.FIRST_CALL_TRANSACTION + 12;
		static final int TRANSACTION_deleteFriends = IBinder.FIRST_CALL_TRANSACTION + 13;
		static final int TRANSACTION_updateFriendsNickName = IBinder.FIRST_CALL_TRANSACTION + 14;
		static final int TRANSACTION_userBindDevice = IBinder.FIRST_CALL_TRANSACTION + 15;
		static final int TRANSACTION_userUnBindDevice = IBinder.FIRST_CALL_TRANSACTION + 16;
		static final int TRANSACTION_getBindDeviceResource = IBinder.FIRST_CALL_TRANSACTION + 17;
		static final int TRANSACTION_getBatchBookMarkList = IBinder.FIRST_CALL_TRANSACTION + 18;
		static final int TRANSACTION_deleteBookMark = IBinder.FIRST_CALL_TRANSACTION + 19;
		static final int TRANSACTION_addBookMark = IBinder.FIRST_CALL_TRANSACTION + 20;
		static final int TRANSACTION_recommonedCommandToTerminal = IBinder.FIRST_CALL_TRANSACTION + 21;
		/**
		 * The highest code in use; a new method needs the next free index on both sides.
		 */
		static final int TRANSACTION_videoRecommendToThirdPart = IBinder.FIRST_CALL_TRANSACTION + 22;
	}

	/**
	 * In ProviderRemoteService this is true only while the XMPP connection exists and is
	 * authenticated.
	 */
	public boolean isConnected() throws RemoteException;

	/**
	 * ProviderRemoteService returns the account name as saved in its preferences, before the
	 * encoding it applies when logging in.
	 */
	public String getUsername() throws RemoteException;

	/**
	 * Returns at once; ProviderRemoteService queues a login and later sends the outcome as
	 * Message.arg1 to the acknowledgement Messenger.
	 */
	public void connect(Messenger acknowledgement) throws RemoteException;

	public boolean isNetWorkConnecting() throws RemoteException;

	public boolean isLanNetWorkConnecting() throws RemoteException;

	/**
	 * ProviderRemoteService returns null until its loading task has finished, so a null result
	 * means asking again later.
	 */
	public IgrsBaseExporterLanService getLanService() throws RemoteException;

	/**
	 * After registering, the callback receives connection, network and loading-finished events;
	 * ProviderRemoteService also tells a late registrant that loading is already done.
	 */
	public void registerConnectionCallback(IConnectionCallback callback) throws RemoteException;

	public void registerIPickupNetFriendsCallBack(IPickupNetFriendsCallBack callback) throws RemoteException;

	/**
	 * Asks the service to forward incoming IQs of this element and namespace to the callback as
	 * IgrsBaseQuery objects.
	 */
	public void registerIgrsBaseQueryCallback(IgrsBaseIgrsQueryCallback callback, String element, String namespace) throws RemoteException;

	/**
	 * Two Messengers are used: acknowledgement gets an immediate status, and result gets the
	 * server's answer later. The query must not be null, because the service reads its namespace.
	 */
	public void sendIgrsBaseQuery(Messenger acknowledgement, Messenger result, int timeout, IgrsBaseQuery query) throws RemoteException;

	public void sendPresence(Messenger acknowledgement, int timeout, IgrsBasePresence presence) throws RemoteException;

	/**
	 * Returns false both when the service is not logged in and when the roster update fails.
	 */
	public boolean addFriends(String user, String nickName, String status, String[] groups) throws RemoteException;

	public List<String> getFriendsGroup() throws RemoteException;

	public void deleteFriends(String user) throws RemoteException;

	public void updateFriendsNickName(String user, String nickName) throws RemoteException;

	/**
	 * The outcome arrives on the Messenger only after the device's account has answered or the
	 * reply timeout has passed.
	 */
	public void userBindDevice(String deviceId, String verifyCode, Messenger acknowledgement) throws RemoteException;

	public void userUnBindDevice(String deviceId, String verifyCode, Messenger acknowledgement) throws RemoteException;

	public void getBindDeviceResource(IFetchDeviceListCallBack callback, Messenger acknowledgement) throws RemoteException;

	/**
	 * ProviderRemoteService returns an empty list both when it is not logged in and when the
	 * request fails.
	 */
	public List<BookMarkInfo> getBatchBookMarkList() throws RemoteException;

	public void deleteBookMark(String bookMarkId, Messenger acknowledgement) throws RemoteException;

	public void addBookMark(BookMarkInfo bookMark, Messenger acknowledgement) throws RemoteException;

	public void recommonedCommandToTerminal(ReferenceCmdInfoBean command, Messenger acknowledgement) throws RemoteException;

	/**
	 * In ProviderRemoteService the result only says whether the IQ was sent; no answer from the
	 * device is awaited.
	 */
	public int videoRecommendToThirdPart(String deviceId, String xml, String namespace) throws RemoteException;
}
