/*
 * Keeps the Now service's handle to the bound watch service current. It is set from the binder on
 * connection and cleared on disconnection, so callers must treat a null field as not bound.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;

/** The watch's Now service's binding to the watch service, whose getters and transfer it uses. */
final class LogLevelSwitchMap implements ServiceConnection {
    private final SmartPlusWearNowService service;

    LogLevelSwitchMap(SmartPlusWearNowService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Wraps the raw binder in the AIDL proxy.
        service.smartPlusWearService = ISmartPlusWearService.Stub.asInterface(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service.smartPlusWearService = null;
    }
}
