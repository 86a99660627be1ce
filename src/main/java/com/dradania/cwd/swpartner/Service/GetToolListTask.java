/*
 * Asks the paired node for its tool list with an empty payload; selectApp queues it only after
 * recording the chosen app.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

class GetToolListTask implements Runnable {
    final ToolSettingManager owner;

    final Context ctx;

    GetToolListTask(ToolSettingManager o, Context c) {
        owner = o;
        ctx = c;
    }

    @Override
    public void run() {
        WearMessenger.sendToPairedNode(ctx, "/messageApi/getToolList/", null);
    }
}
