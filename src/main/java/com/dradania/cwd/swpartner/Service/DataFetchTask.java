/*
 * Runs only when waitForWearReady(2) returns 1. It then loads the tool settings from the service's
 * data store and reports them through notifyNowCallback with status 0 and the wear version; any
 * other return reports nothing.
 */
package com.dradania.cwd.swpartner.Service;

import com.dradania.cwd.swpartner.Service.appdata.ProfileState;

class DataFetchTask implements Runnable {
    final SmartPlusMainService service;

    DataFetchTask(SmartPlusMainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (1 == service.waitForWearReady(2)) {
            ProfileState profileState = ToolSettingManager.getInstance().loadToolSettings(service, service.dataStore);
            service.notifyNowCallback(0, profileState, service.wearVersion);
        }
    }
}
