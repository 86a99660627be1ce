/*
 * Runnable that reports pairing state to the watch nodes from DeviceManager: the current pairing
 * node, when one is set, gets a pairConnected message, and each other active node gets NotPair.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import java.util.List;

final class PairStatusTask implements Runnable {

    final Context context;

    PairStatusTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (!WearMessenger.isNullOrEmpty(DeviceManager.getInstance().getCurrentPairingNodeId(context))) {
            WearMessenger.sendMessageToNode(context, "/messageApi/pairConnected", null, DeviceManager.getInstance().getCurrentPairingNodeId(context));
        }
        for (String NodeId : (List<String>) DeviceManager.getInstance().getActiveNodeIds()) {
            // The pairing id is fetched again on each pass, and when it is null or empty every
            // active node is sent NotPair.
            if(!NodeId.equals(DeviceManager.getInstance().getCurrentPairingNodeId(context))){
                WearMessenger.sendMessageToNode(context,"/messageApi/NotPair", null,NodeId);
            }
            else {
                DebugLog.debug(" not send.");
            }
        }
    }
}
