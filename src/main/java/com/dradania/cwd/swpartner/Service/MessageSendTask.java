/*
 * Sends raw bytes to the phone on a given path. It looks up the phone's node id first, and when no
 * node is known or the send fails, it hands the same bytes to the Now service instead.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Intent;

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

    /** A message that does not reach the phone goes to the Now service as an accident (its recipe's reply). */
    @Override
    public void run() {
        String nodeId = WearToolSettingManager.getInstance().getNodeId(service);
        // send blocks until the Wearable API answers, so run() must execute off the main thread;
        // the null check short-circuits, so no connection is attempted without a node.
        if (nodeId == null || !ServiceUtil.send(service, nodeId, path, payload)) {
            DataStore.tellNow(service, new Intent("com.dradania.cwd.swpartner.nowserive.NOW_ACTION_ACCIDENT_RECIPE")
                    .putExtra("EXTRA_NOW_ACCIDENT", payload));
        }
    }
}
