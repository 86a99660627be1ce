/*
 * Sets the service's cwdUtilService field when the binding comes up and clears it to null when the
 * connection drops, so readers of that field must allow for null. On connect, the field is set
 * first, because the arm setting and the saved app key are then pushed through it in that order.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dradania.cwd.cwdUtil.ICwdUtilService;

/**
 * The watch service's binding to the watch system's utility service; once bound, it gets the arm
 * side and the app button's app.
 */
final class CwdUtilServiceConnection implements ServiceConnection {
    private final SmartPlusWearMainService service;

    CwdUtilServiceConnection(SmartPlusWearMainService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service.cwdUtilService = ICwdUtilService.Stub.asInterface(binder);
        service.sendArmSetting();
        try {
            service.cwdUtilService.setAppKey(AppKeyStore.loadAppKey(service));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service.cwdUtilService = null;
    }
}
