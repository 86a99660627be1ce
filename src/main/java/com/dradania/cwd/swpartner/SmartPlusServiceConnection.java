/*
 * On connect, the binder is wrapped as ISmartPlusService and stored on the activity before
 * onServiceReady is called. On disconnect, the field is set back to null.
 */
package com.dradania.cwd.swpartner;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradania.cwd.swpartner.common.AppLogger;

/**
 *  AIDL service connection to service
 */
class SmartPlusServiceConnection implements ServiceConnection {

    final SmartPlusTopActivity activity;

    SmartPlusServiceConnection(SmartPlusTopActivity activity){
        this.activity = activity;
    }
    @Override
    public void onServiceConnected(ComponentName className, IBinder iBinder) {
        // The service is stored first, so onServiceReady can already reach it through
        // activity.smartPlusService.
        activity.smartPlusService = ISmartPlusService.Stub.asInterface(iBinder);
        AppLogger.logDebug("Smart plus Service connect success!");
        activity.onServiceReady();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        activity.smartPlusService = null;
    }
}
