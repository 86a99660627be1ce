/*
 * Looks up this device's own Wearable node id, blocking on await, and stores it in DeviceManager's
 * selectedNodeId.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

class LocalNodeInfoTask implements Runnable {
    final DeviceManager nodeManager;
    final Context context;

    LocalNodeInfoTask(final DeviceManager manager, final Context ctx) {
        this.nodeManager = manager;
        this.context = ctx;
    }

    @Override
    public void run() {
        GoogleApiClient mGoogleApiClient = DataLayerListener.getInstance().connect(context);
        // getLocalNode returns the local node, not a connected watch, so selectedNodeId holds the
        // phone's own id here.
        nodeManager.selectedNodeId = Wearable.NodeApi.getLocalNode(mGoogleApiClient).await().getNode().getId();
        DebugLog.debug(" == checkMyInfo() == myInfo  : " + nodeManager.selectedNodeId);
    }
}
