/*
 * When waitForWearReady(3) returns 1, broadcasts connection status 0 with the wear version;
 * otherwise it broadcasts nothing.
 */
package com.dradania.cwd.swpartner.Service;

class SyncStateTask implements Runnable {
    final SmartPlusMainService service;

    SyncStateTask(SmartPlusMainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (1 == service.waitForWearReady(3)) {
            service.broadcastConnection(0, service.wearVersion);
        }
    }
}
