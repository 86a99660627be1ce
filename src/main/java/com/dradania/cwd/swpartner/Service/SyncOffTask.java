/*
 * Re-initializes WatchFaceManager with sync turned off. Unlike SyncOnTask, it does not wait for
 * the wear connection first.
 */
package com.dradania.cwd.swpartner.Service;

class SyncOffTask implements Runnable {
    final SmartPlusMainService service;

    SyncOffTask(SmartPlusMainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        WatchFaceManager.getInstance().initialize(false, service.dataSender, service, service.dataStore, service.wearVersion);
    }
}
