/*
 * Tells the paired node to stop sending app items; cancelAppItem marks the local queue cancelled
 * before queuing this, so later items are dropped.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

class CancelAppItemTask implements Runnable {
    final ToolSettingManager owner;

    final Context ctx;

    CancelAppItemTask(ToolSettingManager o, Context c) {
        owner = o;
        ctx = c;
    }

    @Override
    public void run() {
        WearMessenger.sendToPairedNode(ctx, "/messageApi/cancelAppItem/", null);
    }
}
