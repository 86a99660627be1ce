/*
 * Sends a card-cancel message to each reachable CASIO wear node, with DeviceManager picking those
 * nodes out of the capability map. run blocks on await for the capability query and for each send,
 * so it has to run off the main thread.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.MessageApi.SendMessageResult;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.Map;
import java.util.Set;

class CancelCardsTask implements Runnable {
    final DeviceManager nodeManager;
    final Context context;

    CancelCardsTask(final DeviceManager manager, final Context ctx) {
        this.nodeManager = manager;
        this.context = ctx;
    }

    @Override
    public void run() {
        GoogleApiClient mGoogleApiClient = DataLayerListener.getInstance().connect(context);
        // FILTER_REACHABLE limits the result to capabilities of currently connected nodes; a
        // failed status or an empty map ends the task with no messages sent.
        CapabilityApi.GetAllCapabilitiesResult getAllCapResult = Wearable.CapabilityApi.getAllCapabilities(mGoogleApiClient, CapabilityApi.FILTER_REACHABLE).await();
        if (getAllCapResult.getStatus().isSuccess()) {
            if (!getAllCapResult.getAllCapabilities().isEmpty()) {
                Map<String, CapabilityInfo> capMap = getAllCapResult.getAllCapabilities();
                Set<Node> casioNodes = nodeManager.getCasioNodes(capMap);
                DebugLog.debug(" == cancelWearCards() == . casioNodes size : " + casioNodes.size());
                for (Node node : casioNodes) {
                    // The client is fetched again from DataLayerListener for each send. The
                    // message carries no payload, and a failed send is only logged, so the loop
                    // goes on to the next node.
                    SendMessageResult result = Wearable.MessageApi.sendMessage(DataLayerListener.getInstance().connect(context), node.getId(), "/messageApi/cardCancel/", null).await();
                    Status s = result.getStatus();
                    String status = s.isSuccess() ? " Success" : "Fail";
                    DebugLog.debug(" == cancelWearCards() == . sendMsg to CasioDevice : " + node.getDisplayName() + " . nodeId : " + node.getId() + " result : " + status);
                }
            }
        }
    }
}
