/*
 * Sends the callApp message with no payload to the paired node; startApp queues it on TaskExecutor
 * after storing the callback.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

class CallAppTask implements Runnable {
    final ToolSettingManager owner;

    final Context ctx;

    CallAppTask(ToolSettingManager o, Context c) {
        owner = o;
        ctx = c;
    }

    @Override
    public void run() {
        WearMessenger.sendToPairedNode(ctx, "/messageApi/callApp/", null);
    }
}
