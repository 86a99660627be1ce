package com.dradania.cwd.swpartner.cwdSensor;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy that marshals each callback into a parcel for the remote binder.
 */
class ICwdSensorEventListener$Stub$Proxy
  implements ICwdSensorEventListener
{
  private IBinder remote;

  ICwdSensorEventListener$Stub$Proxy(IBinder paramIBinder)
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
      this.remote.transact(1, localParcel, null, 1);
    }
    finally
    {
      // Runs even if transact throws, so the pooled parcel is always returned.
      localParcel.recycle();
    }
  }
}
