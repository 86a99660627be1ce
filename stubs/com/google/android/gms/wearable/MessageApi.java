// Stand-in for Play services' Wearable MessageApi: messages to and from connected nodes (see README "Stand-ins").
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public interface MessageApi {
    int UNKNOWN_REQUEST_ID = -1;

    interface SendMessageResult extends Result {
        int getRequestId();
    }

    /** Called on the main looper when a connected node sends a message. */
    interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    /** Succeeds with a request id if nodeId is connected; otherwise fails with status 4000 (TARGET_NODE_NOT_CONNECTED). */
    PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data);

    PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener);

    PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener);
}
