/*
 * Runnable that lets DeviceManager.init run checkCasioNodes on a TaskExecutor thread, since that
 * method blocks on capability and message results.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

class RefreshCapabilitiesTask implements Runnable {
    final DeviceManager owner;
    final Context context;

    RefreshCapabilitiesTask(DeviceManager deviceManager, Context context) {
        owner = deviceManager;
        this.context = context;
    }

    @Override
    public void run() {
        owner.checkCasioNodes(context);
    }
}
