/*
 * When waitForWearReady(1) returns 1, initializes ToolSettingManager with the service's sender,
 * data store and wear version. Any other return skips it without a report.
 */
package com.dradania.cwd.swpartner.Service;

class DataSendTask implements Runnable {
    final SmartPlusMainService service;

    DataSendTask(SmartPlusMainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (1 == service.waitForWearReady(1)) {
            ToolSettingManager.getInstance().initialize(service.dataSender, service, service.dataStore, service.wearVersion);
            DebugLog.debug("RESULT_SUCCESS");
        }
    }
}
