/*
 * Passes one IgrsBaseQuery, or null, from a sender to a receiver over Binder as a one-way
 * callback. Proxy writes a presence flag followed by the query and sends it. Stub checks the
 * descriptor, rebuilds the query through its CREATOR and hands it to processIgrsQuery, which the
 * receiving side implements. The descriptor and the single transaction code must be the same on
 * both sides.
 */
package com.beltenor.base.appcallbacks;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltenor.base.parcelable.IgrsBaseQuery;

public abstract interface IgrsBaseIgrsQueryCallback
  extends IInterface
{
  public abstract void processIgrsQuery(IgrsBaseQuery query)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IgrsBaseIgrsQueryCallback
  {
    private static final String DESCRIPTOR = "com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback";
    static final int TRANSACTION_processIgrsQuery = 1;
    
    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }
    
    /**
     * Returns null for null and the local object when the binder belongs to this process.
     * Otherwise it returns a Proxy.
     */
    public static IgrsBaseIgrsQueryCallback asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof IgrsBaseIgrsQueryCallback))) {
        return (IgrsBaseIgrsQueryCallback)iin;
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
      switch (code)
      {
      case TRANSACTION_processIgrsQuery: 
        data.enforceInterface(DESCRIPTOR);
        
        IgrsBaseQuery _arg0;
        // A leading 0 means the sender passed null. A 1 means a query follows, which CREATOR reads
        // in the field order that writeToParcel used.
        if (data.readInt() != 0) {
          _arg0 = IgrsBaseQuery.CREATOR.createFromParcel(data);
        } else {
          _arg0 = null;
        }
        processIgrsQuery(_arg0);
        return true;
      case INTERFACE_TRANSACTION: 
        // interface descriptor query
        reply.writeString(DESCRIPTOR);
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }
    
    private static class Proxy
      implements IgrsBaseIgrsQueryCallback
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
      
      public void processIgrsQuery(IgrsBaseQuery query)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The flag must come before the query so the receiver knows whether there is one to
          // read.
          if (query != null)
          {
            _data.writeInt(1);
            query.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          // The call is one-way, so this returns without waiting for processIgrsQuery to run and
          // needs no reply parcel.
          this.mRemote.transact(IgrsBaseIgrsQueryCallback.Stub.TRANSACTION_processIgrsQuery, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          // Returns the parcel to the pool even when writing or transact throws.
          _data.recycle();
        }
      }
    }
  }
}
