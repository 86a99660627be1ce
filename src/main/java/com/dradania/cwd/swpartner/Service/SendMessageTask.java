/*
 * Runnable that holds a message path and payload and, when run, sends them to the current paired
 * node via WearMessenger.sendToPairedNode; WearMessenger.sendMessageAsync queues it on
 * TaskExecutor.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

final class SendMessageTask implements Runnable {

    final Context context;
    final String path;
    final byte[] data;

    SendMessageTask(Context context, String path, byte[] data) {
        this.context = context;
        this.path = path;
        this.data = data;
    }

    @Override
    public void run() {
        WearMessenger.sendToPairedNode(context, path, data);
    }
}
