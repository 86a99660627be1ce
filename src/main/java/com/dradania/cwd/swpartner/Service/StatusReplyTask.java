/*
 * Sends a prepared reply to one phone node given by the caller, so no node lookup is made.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

/**
 * Answers the phone's "/messageApi/requestStatus/" with "/messageApi/sendStatus/": the match byte
 * and the watch's SDK version (DataLayerListener reads them).
 */
final class StatusReplyTask implements Runnable {
    private final Context context;
    private final byte[] reply;
    private final String nodeId;

    StatusReplyTask(Context context, byte[] reply, String nodeId) {
        // Only the application context is kept, because the task may run after the caller's
        // component is gone.
        this.context = context.getApplicationContext();
        this.reply = reply;
        this.nodeId = nodeId;
    }

    @Override
    public void run() {
        // Blocking send, so this task must run off the main thread; a failure is only logged.
        ServiceUtil.send(context, nodeId, "/messageApi/sendStatus/", reply);
    }
}
