/*
 * Fills in CwdSensorManager's handle to the service. onServiceConnected wraps the binder with
 * asInterface and sets bindServiceFlag before it calls the log listener, so the callback sees an
 * interface that is ready to use. onServiceDisconnected clears both fields, so code in the manager
 * must check iSensorLogService for null after a disconnect.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * CwdSensorManager's connection to the sensor log service: once bound it holds the service's
 * interface and tells the manager's CwdSensorLogListener; on a disconnect it drops it again.
 */
class GraphDataHolder implements ServiceConnection
{
    final CwdSensorManager manager;

    GraphDataHolder(CwdSensorManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        manager.iSensorLogService = ICwdSensorLogService.Stub.asInterface(binder);
        manager.bindServiceFlag = true;
        // The listener is optional; without one the connection is only recorded.
        if (manager.sensorLogListener != null)
            manager.sensorLogListener.sensorLogCallBack();
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        manager.iSensorLogService = null;
        manager.bindServiceFlag = false;
    }
}
