/*
 * Passes one IgrsBaseMessage, or null, across processes as a one-way Binder callback. Proxy writes
 * a presence flag and then the message. Stub checks the descriptor, rebuilds the message through
 * IgrsBaseMessage.CREATOR and calls processMessage on the receiving subclass. The descriptor and
 * transaction code are the only contract between the two sides.
 */
package com.beltenor.base.appcallbacks;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltenor.base.parcelable.IgrsBaseMessage;

public abstract interface IgrsBaseMessageCallback
  extends IInterface
{
  public abstract void processMessage(IgrsBaseMessage message)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IgrsBaseMessageCallback
  {
    private static final String DESCRIPTOR = "com.beltenor.base.appcallbacks.IgrsBaseMessageCallback";
    static final int TRANSACTION_processMessage = 1;
    
    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }
    
    /**
     * Gives null for null and the local implementation when the binder belongs to this process.
     * Otherwise it gives a Proxy around the remote binder.
     */
    public static IgrsBaseMessageCallback asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof IgrsBaseMessageCallback))) {
        return (IgrsBaseMessageCallback)iin;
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
      case TRANSACTION_processMessage: 
        data.enforceInterface(DESCRIPTOR);
        
        IgrsBaseMessage _arg0;
        // Reads the flag written by Proxy: 0 stands for a null message, and anything else means a
        // parcelled message follows.
        if (data.readInt() != 0) {
          _arg0 = IgrsBaseMessage.CREATOR.createFromParcel(data);
        } else {
          _arg0 = null;
        }
        processMessage(_arg0);
        return true;
      case INTERFACE_TRANSACTION: 
        // interface descriptor query
        reply.writeString(DESCRIPTOR);
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }
    
    private static class Proxy
      implements IgrsBaseMessageCallback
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
      
      public void processMessage(IgrsBaseMessage message)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writing 1 or 0 first lets the receiver tell a null message from a present one.
          if (message != null)
          {
            _data.writeInt(1);
            message.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          // FLAG_ONEWAY returns at once and passes no reply parcel, so processMessage runs later
          // in the receiver and nothing comes back.
          this.mRemote.transact(IgrsBaseMessageCallback.Stub.TRANSACTION_processMessage, _data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          _data.recycle();
        }
      }
    }
  }
}
