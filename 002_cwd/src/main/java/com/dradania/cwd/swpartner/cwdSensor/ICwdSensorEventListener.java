package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback interface; the proxy delivers each event as a one-way call.
 */
public interface ICwdSensorEventListener extends IInterface
{
  public abstract void onSensorLogServiceChanged(CwdSensorEvent paramCwdSensorEvent)
    throws RemoteException;

/**
 * Receiving side of the callback; subclasses implement onSensorLogServiceChanged.
 */
public static abstract class Stub extends Binder
  implements ICwdSensorEventListener
{
  private static final String DESCRIPTOR = "com.dradania.cwd.swpartner.cwdSensor.ICwdSensorEventListener";
  static final int TRANSACTION_onSensorLogServiceChanged = 1;

  public Stub()
  {
    // Registers this object so asInterface in the same process returns it directly instead of
    // wrapping it in a proxy.
    attachInterface(this, "com.dradania.cwd.swpartner.cwdSensor.ICwdSensorEventListener");
  }

  /**
   * Gives null for a null binder, the local object when one is attached, and otherwise a new
   * proxy.
   */
  public static ICwdSensorEventListener asInterface(IBinder paramIBinder)
  {
    ICwdSensorEventListener localListener;
    if (paramIBinder == null)
    {
      localListener = null;
    }
    else
    {
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.dradania.cwd.swpartner.cwdSensor.ICwdSensorEventListener");
      if ((localIInterface != null) && ((localIInterface instanceof ICwdSensorEventListener)))
        localListener = (ICwdSensorEventListener)localIInterface;
      else
        localListener = new Proxy(paramIBinder);
    }
    return localListener;
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    switch (paramInt1)
    {
    case TRANSACTION_onSensorLogServiceChanged:
      // Rejects parcels whose interface token differs from the descriptor the proxy writes.
      paramParcel1.enforceInterface("com.dradania.cwd.swpartner.cwdSensor.ICwdSensorEventListener");
      CwdSensorEvent localCwdSensorEvent;
      // Reads the same 1 or 0 presence flag the proxy writes before the event.
      if (paramParcel1.readInt() != 0)
        localCwdSensorEvent = (CwdSensorEvent)CwdSensorEvent.CREATOR.createFromParcel(paramParcel1);
      else
        localCwdSensorEvent = null;
      onSensorLogServiceChanged(localCwdSensorEvent);
      if (localCwdSensorEvent != null)
      {
        paramParcel2.writeInt(1);
        localCwdSensorEvent.writeToParcel(paramParcel2, 1);
      }
      else
      {
        paramParcel2.writeInt(0);
      }
      return true;
    // interface descriptor query
    case INTERFACE_TRANSACTION:
      paramParcel2.writeString("com.dradania.cwd.swpartner.cwdSensor.ICwdSensorEventListener");
      return true;
    default:
      // Unknown transaction codes fall back to the default Binder handling.
      return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
    }
  }

/**
 * Client-side proxy that marshals each callback into a parcel for the remote binder.
 */
static class Proxy
  implements ICwdSensorEventListener
{
  private IBinder remote;

  Proxy(IBinder paramIBinder)
  {
    this.remote = paramIBinder;
  }

  @Override
  public IBinder asBinder()
  {
    return this.remote;
  }

  @Override
  public void onSensorLogServiceChanged(CwdSensorEvent paramCwdSensorEvent)
    throws RemoteException
  {
    Parcel localParcel = Parcel.obtain();
    try
    {
      localParcel.writeInterfaceToken("com.dradania.cwd.swpartner.cwdSensor.ICwdSensorEventListener");
      // A leading flag of 1 or 0 tells the receiver whether an event follows, so a null event
      // still arrives as null.
      if (paramCwdSensorEvent != null)
      {
        localParcel.writeInt(1);
        paramCwdSensorEvent.writeToParcel(localParcel, 0);
      }
      else
      {
        localParcel.writeInt(0);
      }
      // one-way call, no reply parcel
      this.remote.transact(TRANSACTION_onSensorLogServiceChanged, localParcel, null, IBinder.FLAG_ONEWAY);
    }
    finally
    {
      // Runs even if transact throws, so the pooled parcel is always returned.
      localParcel.recycle();
    }
  }
}
}
}
