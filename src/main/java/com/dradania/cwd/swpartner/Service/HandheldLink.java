/*
 * Connects a short-lived GoogleApiClient, reads this node's id and the reachable nodes that
 * advertise the phone's capability, then disconnects and reports both to WearToolSettingManager.
 * The manager is marked connected only when at least one reachable node has that capability. A
 * failed connection changes nothing.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

/**
 * The watch's view of its phone on the data layer: the node with the phone's capability.
 */
final class HandheldLink {
    /** The capability the phone app advertises. */
    static final String HANDHELD_CAPABILITY = "CasioHandHeld:1:0";
    private static HandheldLink instance = new HandheldLink();

    static HandheldLink getInstance() {
        return instance;
    }

    /** This app's version code, which the phone compares with its own (requestStatus). */
    static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0 when this package cannot be looked up.
            return 0;
        }
    }

    /**
     * Asks the data layer for the phone's node and this watch's own, and hands them to the
     * tool-setting manager; blocks, so call it off the main thread.
     */
    void refresh(Context context) {
        WearToolSettingManager manager = WearToolSettingManager.getInstance();
        GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
        // Waits up to 30 seconds. On failure it returns before touching the manager, so the
        // manager's earlier connected state and ids stay as they were.
        if (!client.blockingConnect(30, TimeUnit.SECONDS).isSuccess()) {
            return;
        }
        // await blocks until the data layer answers; the id becomes the manager's localHost.
        manager.localHost = Wearable.NodeApi.getLocalNode(client).await().getNode().getId();
        // FILTER_REACHABLE limits the answer to nodes reachable now; get returns null when no such
        // node advertises the capability.
        CapabilityInfo info = Wearable.CapabilityApi.getAllCapabilities(client, CapabilityApi.FILTER_REACHABLE)
                .await().getAllCapabilities().get(HANDHELD_CAPABILITY);
        client.disconnect();
        if (info == null || info.getNodes().isEmpty()) {
            manager.setConnected(context, false);
            return;
        }
        for (Node node : info.getNodes()) {
            // With several nodes, each call replaces the last, so the node seen last in iteration
            // order is the one kept.
            manager.setNodeId(node.getId());
        }
        // Every node id is set before the manager is marked connected.
        manager.setConnected(context, true);
    }
}
