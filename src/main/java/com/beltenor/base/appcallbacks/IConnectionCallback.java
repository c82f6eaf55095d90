/*
 * Defines a one-way Binder callback through which one side reports connection, LAN and internet
 * state, a running-exception flag and the end of service loading. The receiving side subclasses
 * Stub, which turns each incoming transaction into a call on one of the abstract methods. Proxy
 * wraps a remote IBinder and turns each method call into a transaction. The two sides agree only
 * through the shared descriptor string and the numeric transaction codes, so both must match on
 * sender and receiver.
 */
package com.beltenor.base.appcallbacks;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy sends every method with FLAG_ONEWAY, so the caller does not wait for the receiver to run
 * the method.
 */
public abstract interface IConnectionCallback
  extends IInterface
{
  public abstract void onConnectionChanged(boolean connected)
    throws RemoteException;
  
  public abstract void onConnectionLanChanged(boolean connected)
    throws RemoteException;
  
  public abstract void onConnectionInternetChanged(boolean connected)
    throws RemoteException;
  
  public abstract void onRunningException(boolean runningException)
    throws RemoteException;
  
  public abstract void serviceLoadingFinish()
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IConnectionCallback
  {
    private static final String DESCRIPTOR = "com.beltenor.base.appcallbacks.IConnectionCallback";
    /**
     * Proxy writes these codes and onTransact switches on them, so renumbering one side alone
     * would send calls to the wrong method.
     */
    static final int TRANSACTION_onConnectionChanged = 1;
    static final int TRANSACTION_onConnectionLanChanged = 2;
    static final int TRANSACTION_onConnectionInternetChanged = 3;
    static final int TRANSACTION_onRunningException = 4;
    static final int TRANSACTION_serviceLoadingFinish = 5;
    
    public Stub()
    {
      // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface find it
      // when both sides share a process, so no parcel is built in that case.
      attachInterface(this, DESCRIPTOR);
    }
    
    /**
     * Returns null for a null binder and the object itself when it lives in this process.
     * Otherwise it returns a Proxy that forwards calls across processes.
     */
    public static IConnectionCallback asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof IConnectionCallback))) {
        return (IConnectionCallback)iin;
      }
      return new Proxy(obj);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // The four boolean cases share this variable, and each case reads it fresh from the parcel
      // before use.
      boolean _arg0;
      switch (code)
      {
      case TRANSACTION_onConnectionChanged: 
        // enforceInterface checks the token Proxy wrote with writeInterfaceToken before any
        // argument is read, and rejects a caller that used another descriptor.
        data.enforceInterface(DESCRIPTOR);
        // Booleans travel as ints: Proxy writes 1 or 0, and any nonzero value is read as true.
        _arg0 = data.readInt() != 0;
        onConnectionChanged(_arg0);
        return true;
      case TRANSACTION_onConnectionLanChanged: 
        data.enforceInterface(DESCRIPTOR);
        _arg0 = data.readInt() != 0;
        onConnectionLanChanged(_arg0);
        return true;
      case TRANSACTION_onConnectionInternetChanged: 
        data.enforceInterface(DESCRIPTOR);
        _arg0 = data.readInt() != 0;
        onConnectionInternetChanged(_arg0);
        return true;
      case TRANSACTION_onRunningException: 
        data.enforceInterface(DESCRIPTOR);
        _arg0 = data.readInt() != 0;
        onRunningException(_arg0);
        return true;
      case TRANSACTION_serviceLoadingFinish: 
        data.enforceInterface(DESCRIPTOR);
        // This transaction carries no argument, so only the token is checked before the call.
        serviceLoadingFinish();
        return true;
      case INTERFACE_TRANSACTION: 
        // interface descriptor query
        reply.writeString(DESCRIPTOR);
        return true;
      }
      // Codes not listed here are left to Binder's own handling.
      return super.onTransact(code, data, reply, flags);
    }
    
    /**
     * Used when the callback lives in another process. It holds only the remote binder and keeps
     * no state of its own.
     */
    private static class Proxy
      implements IConnectionCallback
    {
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      
      public void onConnectionChanged(boolean isconnected)
        throws RemoteException
      {
        // The parcel comes from a shared pool and is returned in finally, even if writing or
        // transact throws.
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(isconnected ? 1 : 0);
          // Because of FLAG_ONEWAY, transact returns without waiting for the receiver, so no reply
          // parcel is obtained and null is passed.
          this.mRemote.transact(IConnectionCallback.Stub.TRANSACTION_onConnectionChanged, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          _data.recycle();
        }
      }
      
      public void onConnectionLanChanged(boolean lanconnected)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(lanconnected ? 1 : 0);
          this.mRemote.transact(IConnectionCallback.Stub.TRANSACTION_onConnectionLanChanged, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          _data.recycle();
        }
      }
      
      public void onConnectionInternetChanged(boolean isConnected)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(isConnected ? 1 : 0);
          this.mRemote.transact(IConnectionCallback.Stub.TRANSACTION_onConnectionInternetChanged, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          _data.recycle();
        }
      }
      
      public void onRunningException(boolean runningException)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(runningException ? 1 : 0);
          this.mRemote.transact(IConnectionCallback.Stub.TRANSACTION_onRunningException, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          _data.recycle();
        }
      }
      
      public void serviceLoadingFinish()
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Only the token is written, which matches the argument-free read in onTransact.
          this.mRemote.transact(IConnectionCallback.Stub.TRANSACTION_serviceLoadingFinish, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          _data.recycle();
        }
      }
    }
  }
}
