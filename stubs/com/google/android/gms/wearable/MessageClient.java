// Stand-in for Play services' Wearable MessageClient: the Task-based MessageApi (see README "Stand-ins").
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public class MessageClient {
    /** Called on the main looper when a connected node sends a message. */
    public interface OnMessageReceivedListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    private final DataLayer layer;

    MessageClient(Context context) {
        layer = DataLayer.of(context);
    }

    /** Succeeds with the request id if nodeId is connected; otherwise fails with an ApiException (status 4000). */
    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        int requestId = layer.sendToNode(nodeId, path, data);
        if (requestId != MessageApi.UNKNOWN_REQUEST_ID) {
            // The returned task is already complete here, whereas Play services' MessageClient
            // completes it later, asynchronously.
            return Tasks.forResult(requestId);
        }
        TaskCompletionSource<Integer> failed = new TaskCompletionSource<Integer>();
        failed.setException(new ApiException(DataLayer.targetNodeNotConnected()));
        return failed.getTask();
    }

    public Task<Void> addListener(OnMessageReceivedListener listener) {
        layer.addListener(layer.messageClientListeners, listener);
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnMessageReceivedListener listener) {
        return Tasks.forResult(layer.messageClientListeners.remove(listener));
    }
}
