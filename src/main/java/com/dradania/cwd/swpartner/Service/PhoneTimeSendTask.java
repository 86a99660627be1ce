/*
 * Sends the phone's current time, as a UTF-8 decimal string, to the one watch node whose id equals
 * nodeId. It uses blocking await() calls, so it must run off the main thread. It lists reachable
 * capabilities, narrows them to the nodes DeviceManager.getCasioNodes returns, and sends to the
 * first matching node; if no node matches, nothing is sent. The client is disconnected at the end
 * of the try block.
 */
package com.dradania.cwd.swpartner.Service;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.Set;

class PhoneTimeSendTask implements Runnable {
    final SmartPlusPhoneListenerService service;
    final GoogleApiClient client;
    final String nodeId;

    PhoneTimeSendTask(SmartPlusPhoneListenerService service, GoogleApiClient client, String nodeId) {
        this.service = service;
        this.client = client;
        this.nodeId = nodeId;
    }

    @Override
    public void run() {
        try {
            CapabilityApi.GetAllCapabilitiesResult result =
                    Wearable.CapabilityApi.getAllCapabilities(client, CapabilityApi.FILTER_REACHABLE).await();
            if (result.getStatus().isSuccess()) {
                // An empty capability map skips straight to the disconnect.
                if (!result.getAllCapabilities().isEmpty()) {
                    Set<Node> compatibleNodes = DeviceManager.getInstance().getCasioNodes(result.getAllCapabilities());
                    for (Node node : compatibleNodes) {
                        if (node.getId().equals(nodeId)) {
                            String timeString = "" + WearMessenger.now();
                            MessageApi.SendMessageResult sendResult =
                                    Wearable.MessageApi.sendMessage(client, node.getId(),
                                            "/messageApi/sendPhoneTime/", timeString.getBytes("UTF-8")).await();
                            if (sendResult.getStatus().isSuccess()) {
                                DebugLog.debug(" ==== send Phone time to the Device : " + node.getId() + " is Success .");
                            } else {
                                DebugLog.debug(" ==== send Phone time to the Device : " + node.getId() + " is failed .");
                            }
                            // Only the first node with this id gets a message.
                            break;
                        }
                    }
                }
            } else {
                DebugLog.debug(" ==== onMessageReceived() ==== . get capability status is failed.");
            }
            client.disconnect();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}
