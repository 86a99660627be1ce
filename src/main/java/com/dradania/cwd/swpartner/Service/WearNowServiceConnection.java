/*
 * The bound Now service is published on the main service as nowService, wrapped through the AIDL
 * Stub, and cleared again when the binding drops, so anything reading nowService must expect null.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService;

/** The watch service's binding to the watch's Now service. */
final class WearNowServiceConnection implements ServiceConnection {
    private final SmartPlusWearMainService service;

    WearNowServiceConnection(SmartPlusWearMainService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service.nowService = ISmartPlusWearNowService.Stub.asInterface(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service.nowService = null;
    }
}
