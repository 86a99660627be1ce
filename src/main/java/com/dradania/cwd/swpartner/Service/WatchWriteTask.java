/*
 * Because the message is a Runnable, it can be queued and sent off the caller's thread; run passes
 * the payload bytes unchanged to the paired node, so the caller must not change the array before
 * then.
 */
package com.dradania.cwd.swpartner.Service;

/**
 * Opens a screen of the phone app ("/messageApi/openMobileUI", SettingsLauncher's number).
 */
final class WatchWriteTask implements Runnable {
    private final SmartPlusWearMainService service;
    private final byte[] payload;

    WatchWriteTask(WatchInfo watchInfo, SmartPlusWearMainService service, byte[] payload) {
        this.service = service;
        this.payload = payload;
    }

    @Override
    public void run() {
        ServiceUtil.sendToPairedNode(service, "/messageApi/openMobileUI", payload);
    }
}
