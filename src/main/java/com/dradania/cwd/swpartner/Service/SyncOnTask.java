/*
 * When waitForWearReady(0) returns 1, initializes WatchFaceManager with sync turned on, using the
 * service's sender, store and wear version.
 */
package com.dradania.cwd.swpartner.Service;

class SyncOnTask implements Runnable {
    final SmartPlusMainService service;

    SyncOnTask(SmartPlusMainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (1 == service.waitForWearReady(0)) {
            WatchFaceManager.getInstance().initialize(true, service.dataSender, service, service.dataStore, service.wearVersion);
        }
    }
}
