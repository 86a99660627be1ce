/*
 * Sends the selection card to every active wear node that is in DeviceManager's whiteList. It
 * waits on each send, so it belongs on a worker thread.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.MessageApi.SendMessageResult;
import com.google.android.gms.wearable.Wearable;

import java.util.Collection;

class SendCardTask implements Runnable {
    final DeviceManager nodeManager;
    final Context context;

    SendCardTask(final DeviceManager manager, final Context ctx) {
        this.nodeManager = manager;
        this.context = ctx;
    }

    @Override
    public void run() {
        Collection<String> nodeIds = nodeManager.getActiveNodeIds();
        for (String nodeId : nodeIds) {
            DebugLog.debug(" == sendCardToWears() == sendCardToWears nodeId " + nodeId);
            // Unlike CheckWhiteListTask, this task does not probe nodes outside the whiteList; it
            // only logs them.
            if (nodeManager.whiteList.containsKey(nodeId)) {
                // The message has no payload; a failed send is logged and the loop goes on.
                SendMessageResult result = Wearable.MessageApi.sendMessage(DataLayerListener.getInstance().connect(context), nodeId, "/messageApi/sendCard/", null).await();
                Status s = result.getStatus();
                if (s.isSuccess()) {
                    DebugLog.debug(" == sendCardToWears() == SUCCESS");
                } else {
                    DebugLog.debug(" == sendCardToWears() == ERROR");
                }
            } else {
                DebugLog.debug("== sendCardToWears() == not in whiteList nodeId = " + nodeId + "  warning");
            }
        }
    }
}
