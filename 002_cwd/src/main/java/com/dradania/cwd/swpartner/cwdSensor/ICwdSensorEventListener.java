package com.dradania.cwd.swpartner.cwdSensor;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback interface; the proxy delivers each event as a one-way call.
 */
public interface ICwdSensorEventListener extends IInterface
{
  public abstract void onSensorLogServiceChanged(CwdSensorEvent paramCwdSensorEvent)
    throws RemoteException;
}
