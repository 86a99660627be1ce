/*
 * Connects the bound link service to the screen. On connect it stores the service on the activity,
 * gives it the activity's handler and sets state 1. On disconnect it clears the activity's
 * reference.
 */
package com.dradania.cwd.swpartner.ExilimLink;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The link service bound: its states go to the screen's handler, and state 1 starts the connection
 * (MainActivity.handleConnectMessage).
 */
class CameraServiceConnection implements ServiceConnection
{
    private final MainActivity activity;

    CameraServiceConnection(MainActivity activity, byte unused)
    {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        BluetoothSvc service = ((BluetoothSvc.LocalBinder) binder).service;
        activity.bluetoothSvc = service;
        // Set before setState(1), so that state already finds the screen's handler.
        service.outHandler = activity.handler;
        service.setState(1);
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        activity.bluetoothSvc = null;
    }
}
