/*
 * Carries one CwdSensorEvent to a listener over Binder. Stub.asInterface turns an IBinder into the
 * local implementation or a Proxy. The Proxy writes the interface token, a presence flag and the
 * event into a Parcel, then sends transaction 1 without waiting. Stub.onTransact checks the token,
 * rebuilds the event with CwdSensorEvent.CREATOR and calls the subclass's
 * onSensorLogServiceChanged.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICwdSensorEventListener extends IInterface
{
  public abstract void onSensorLogServiceChanged(CwdSensorEvent event)
    throws RemoteException;

public static abstract class Stub extends Binder
  implements ICwdSensorEventListener
{
  /**
   * This descriptor is repeated as literals below, and every copy must match, or enforceInterface
   * and the local lookup fail.
   */
  private static final String DESCRIPTOR = "com.dradania.cwd.swpartner.cwdSensor.ICwdSensorEventListener";
  static final int TRANSACTION_onSensorLogServiceChanged = 1;

  public Stub()
  {
    // Registers this object under the descriptor, so queryLocalInterface in the same process
    // returns it instead of a Proxy.
    attachInterface(this, "com.dradania.cwd.swpartner.cwdSensor.ICwdSensorEventListener");
  }

  public static ICwdSensorEventListener asInterface(IBinder binder)
  {
    ICwdSensorEventListener listener;
    if (binder == null)
    {
      listener = null;
    }
    else
    {
      IInterface iin = binder.queryLocalInterface("com.dradania.cwd.swpartner.cwdSensor.ICwdSensorEventListener");
      // A binder from this process yields the implementation itself, so calls skip marshalling;
      // any other binder is wrapped in a Proxy.
      if ((iin != null) && ((iin instanceof ICwdSensorEventListener)))
        listener = (ICwdSensorEventListener)iin;
      else
        listener = new Proxy(binder);
    }
    return listener;
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    case TRANSACTION_onSensorLogServiceChanged:
      data.enforceInterface("com.dradania.cwd.swpartner.cwdSensor.ICwdSensorEventListener");
      CwdSensorEvent event;
      // A leading int of 0 means the sender passed null; any other value means the event's fields
      // follow.
      if (data.readInt() != 0)
        event = (CwdSensorEvent)CwdSensorEvent.CREATOR.createFromParcel(data);
      else
        event = null;
      onSensorLogServiceChanged(event);
      if (event != null)
      {
        reply.writeInt(1);
        event.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      return true;
    // interface descriptor query
    case INTERFACE_TRANSACTION:
      reply.writeString("com.dradania.cwd.swpartner.cwdSensor.ICwdSensorEventListener");
      return true;
    default:
      return super.onTransact(code, data, reply, flags);
    }
  }

static class Proxy
  implements ICwdSensorEventListener
{
  private IBinder remote;

  Proxy(IBinder binder)
  {
    this.remote = binder;
  }

  @Override
  public IBinder asBinder()
  {
    return this.remote;
  }

  @Override
  public void onSensorLogServiceChanged(CwdSensorEvent event)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.dradania.cwd.swpartner.cwdSensor.ICwdSensorEventListener");
      if (event != null)
      {
        data.writeInt(1);
        event.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      // one-way call, no reply parcel
      this.remote.transact(TRANSACTION_onSensorLogServiceChanged, data, null, IBinder.FLAG_ONEWAY);
    }
    finally
    {
      // Returns the Parcel to its pool even when transact throws.
      data.recycle();
    }
  }
}
}
}
