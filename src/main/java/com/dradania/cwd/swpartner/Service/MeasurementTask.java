/*
 * Asks the paired phone to act on the given path by sending it with no payload. The send is queued
 * again by ServiceUtil.sendToPairedNode, so run() returns at once.
 */
package com.dradania.cwd.swpartner.Service;

/**
 * Starts or ends the phone's GPS for a cycling measurement ("/messageApi/startMeasurement/",
 * "/messageApi/finishMeasurement/").
 */
final class MeasurementTask implements Runnable {
    private final SmartPlusWearMainService service;
    private final String path;

    MeasurementTask(WatchInfo watchInfo, SmartPlusWearMainService service, String path) {
        this.service = service;
        this.path = path;
    }

    @Override
    public void run() {
        // A null payload means the path alone carries the request; if no phone node is known, the
        // send is only logged.
        ServiceUtil.sendToPairedNode(service, path, null);
    }
}
