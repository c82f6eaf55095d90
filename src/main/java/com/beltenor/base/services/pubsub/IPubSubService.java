/*
 * Binder IPC contract for subscribing or unsubscribing a callback for a target and node across
 * processes. Callers get an instance through Stub.asInterface. In another process that instance is
 * a Proxy, which packs the callback binder and two strings into a Parcel and transacts with a
 * numeric code. Stub.onTransact on the service side checks the interface token, unpacks the same
 * three values in the same order, and calls the service's own subscribe or unsubscribe.
 */
package com.beltenor.base.services.pubsub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltenor.base.services.callbacks.ISubscribeCallback;

public abstract interface IPubSubService extends IInterface
{
	
	/**
	 * A service subclasses Stub to implement both calls. The constructor registers this object
	 * under DESCRIPTOR so that queryLocalInterface can find it in the same process.
	 */
	public abstract class Stub extends Binder implements IPubSubService{
		private static final String DESCRIPTOR = "com.beltenor.base.services.pubsub.IPubSubService";
		public Stub(){
			attachInterface(this , DESCRIPTOR);
		}
		
		/**
		 * Returns null for a null binder. If the binder belongs to a Stub in this process, it
		 * returns that object itself, so calls skip parceling. Otherwise it returns a Proxy that
		 * forwards each call through transact.
		 */
		public static IPubSubService asInterface(IBinder iBinder) {  
	        if ((iBinder == null)) {  
	            return null;  
	        }  
	        IInterface iInterface = iBinder  
	                .queryLocalInterface(DESCRIPTOR);  
	        if ((iInterface != null)  
	                && (iInterface instanceof IPubSubService)) {  
	            return ((IPubSubService) iInterface);  
	        }  
	        return new Proxy(iBinder);  
	    }
		@Override
		public IBinder asBinder() {
			return this;
		}
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch(code){
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_subscribe: {
				// Checks the token the Proxy wrote, so a call with a mismatched token is rejected
				// before any argument is read.
				data.enforceInterface(DESCRIPTOR);
				ISubscribeCallback _arg0;
				_arg0 = ISubscribeCallback.Stub.asInterface(data
						.readStrongBinder());
				String _arg1;
				_arg1 = data.readString();
				String _arg2;
				_arg2 = data.readString();
				subscribe(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unsubscribe: {
				data.enforceInterface(DESCRIPTOR);
				ISubscribeCallback _arg0;
				_arg0 = ISubscribeCallback.Stub.asInterface(data
						.readStrongBinder());
				String _arg1;
				_arg1 = data.readString();
				String _arg2;
				_arg2 = data.readString();
				unsubscribe(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements IPubSubService
		{
			private IBinder mRemote;
			Proxy(IBinder remote){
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
			public void subscribe(com.beltenor.base.services.callbacks.ISubscribeCallback cb , java.lang.String target , java.lang.String node)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try{
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder, which keeps the write order
					// callback, target, node that onTransact reads back.
					_data.writeStrongBinder((cb != null)?cb.asBinder():null);
					_data.writeString(target);
					_data.writeString(node);
					mRemote.transact(Stub.TRANSACTION_subscribe, _data, _reply, 0);
					// Rethrows here any exception the service wrote into the reply in place of
					// writeNoException.
					_reply.readException();
				}finally{
					// Both parcels go back to the pool even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
				
			}

			@Override
			public void unsubscribe(com.beltenor.base.services.callbacks.ISubscribeCallback cb , java.lang.String target , java.lang.String node)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((cb != null)?cb.asBinder():null);
					_data.writeString(target);
					_data.writeString(node);
					mRemote.transact(Stub.TRANSACTION_unsubscribe, _data, _reply, 0);
					_reply.readException();
				}finally{
					_reply.recycle();
					_data.recycle();
				}
				
			}
			
		}
		

		  /**
		   * Proxy and onTransact share these codes; changing one side alone routes calls to the
		   * wrong method.
		   */
		  static final int TRANSACTION_subscribe =1;
		  static final int TRANSACTION_unsubscribe=2;
	}

	  public void subscribe(ISubscribeCallback cb , String target , String node) throws android.os.RemoteException;
	  public void unsubscribe(ISubscribeCallback cb , String target , String node) throws android.os.RemoteException;
}
