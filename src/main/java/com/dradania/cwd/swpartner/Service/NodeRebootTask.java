/*
 * Runnable that handles one node id for a DataLayerListener. An id not yet in DeviceManager's
 * whiteList is sent the model check message, while a known id goes through checkNode's pairing
 * decision. Afterwards, if the id equals the last pairing node in preferences, run starts
 * SmartPlusNowService with a restart action. The DeviceManager calls block on Wearable API
 * results, so run belongs on a background thread.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;
import android.content.Intent;

import com.dradania.cwd.swpartner.nowservice.SmartPlusNowService;

class NodeRebootTask implements Runnable {
    final DataLayerListener owner;
    final String nodeId;
    final Context context;

    NodeRebootTask(DataLayerListener owner, String nodeId, Context context) {
        this.owner = owner;
        this.nodeId = nodeId;
        this.context = context;
    }

    @Override
    public void run() {
        // Unknown ids are asked whether they are CASIO devices; known ids go through the pairing
        // decision in checkNode.
        if (!DeviceManager.getInstance().whiteList.containsKey(nodeId)) {
            DeviceManager.getInstance().checkCasioWear(context, nodeId);
            DebugLog.debug(" ==== got a new device not in the whiteList. request is casio again . device nodeId : " + nodeId);
        } else {
            DeviceManager.getInstance().checkNode(nodeId, context);
        }

        // Read after the check above, so if checkNode has just paired this node, setPairingNodeId
        // has already stored it as the last pairing node and the restart follows.
        String pairNodeId = DeviceManager.getInstance().getLastPairingNodeId(context);
        if (nodeId.equals(pairNodeId)) {
            DebugLog.debug(" ==== lastPairNodeId : " + DeviceManager.getInstance().getLastPairingNodeId(context) + " . Reboot NodeId : " + nodeId + " . ==== lastPairNodeId is same as reboot device . force-restart NOW recipe . ");
            Intent intent = new Intent(context, SmartPlusNowService.class);
            intent.setAction("com.dradania.cwd.swpartner.nowserive.NOW_RESTART_WEAR_SERVICE");
            context.startService(intent);
        }
    }
}
