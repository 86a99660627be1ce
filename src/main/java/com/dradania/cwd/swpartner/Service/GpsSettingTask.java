/*
 * When run, sends an empty request message to the paired node. The answer comes back later as its
 * own message, not as a result of this call.
 */
package com.dradania.cwd.swpartner.Service;

/**
 * Asks the phone for its location permission; it answers "/messageApi/gpsPermission".
 */
final class GpsSettingTask implements Runnable {
    private final SmartPlusWearMainService service;

    GpsSettingTask(SmartPlusWearMainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        ServiceUtil.sendToPairedNode(service, "/messageApi/requestGpsPermission", null);
    }
}
