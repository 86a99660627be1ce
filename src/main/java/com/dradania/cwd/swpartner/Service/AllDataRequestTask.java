/*
 * When run, sends an empty request message to the paired node. If the task was built with a
 * manager, it then gives that manager the application context, marks it initialized, and saves
 * smartPlus_isInitialed as true.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

/**
 * Asks the phone to send all its settings again ("/messageApi/requestAllData/"; the phone's
 * WearSendTask answers with its setting items, the tide among them). Run when the watch service
 * first sets up, and when it had to make a new DataStore.
 */
final class AllDataRequestTask implements Runnable {
    private final SettingWearManager manager;
    private final SmartPlusWearMainService service;

    AllDataRequestTask(SettingWearManager manager, SmartPlusWearMainService service) {
        this.manager = manager;
        this.service = service;
    }

    AllDataRequestTask(SmartPlusWearMainService service) {
        // Passes a null manager, so run only sends the request and touches no state.
        this(null, service);
    }

    @Override
    public void run() {
        ServiceUtil.sendToPairedNode(service, "/messageApi/requestAllData/", null);
        if (manager != null) {
            // The manager gets the application context, not the service, so it holds no reference
            // to this service instance.
            manager.context = service.getApplicationContext();
            manager.initialized = true;
            service.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).edit().putBoolean("smartPlus_isInitialed", true).apply();
        }
    }
}
