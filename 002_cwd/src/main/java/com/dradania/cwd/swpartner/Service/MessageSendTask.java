package com.dradania.cwd.swpartner.Service;

/**
 * A message of the watch's parts to the phone (transferData), as it is.
 */
final class MessageSendTask implements Runnable {
    private final SmartPlusWearMainService service;
    private final String path;
    private final byte[] payload;

    MessageSendTask(SmartPlusWearMainService service, String path, byte[] payload) {
        this.service = service;
        this.path = path;
        this.payload = payload;
    }

    @Override
    public void run() {
        ServiceUtil.sendToPairedNode(service, path, payload);
    }
}
