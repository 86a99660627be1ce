/*
 * Binds the watch service for the remote. On connect it wraps the binder as ISmartPlusWearService,
 * stores it on the activity and calls isActive(3) at once; on disconnect it clears the stored
 * reference, so readers of wearService see null.
 */
package com.dradania.cwd.swpartner.ExilimLink;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;

/**
 * The watch service bound for the "used camera" button: it has the phone open its support page (the
 * phone's screen 3, Service.SettingsLauncher) on the cameras to use.
 */
class ServiceConnectionHelper implements ServiceConnection
{
    private final MainActivity activity;

    ServiceConnectionHelper(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        // The interface is stored before the call, so the activity keeps it even if isActive
        // fails.
        activity.wearService = ISmartPlusWearService.Stub.asInterface(binder);
        try
        {
            // A RemoteException here is swallowed, and the stored connection stays in place.
            activity.wearService.isActive(3);
        }
        catch (RemoteException e)
        {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        activity.wearService = null;
    }
}
