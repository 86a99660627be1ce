/*
 * Blocks for up to 10 s while connecting the hub's shared client, then waits for the local node
 * and stores its id in the hub. It must run off the main thread because both calls block.
 */
package com.dradania.cwd.swpartner.nowservice;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

/**
 * Connects the card hub's client off the main thread, then learns this watch's node id, to which
 * the phone addresses its cards.
 */
final class ApiClientConnectTask implements Runnable {
    private final WearCardHub hub;

    ApiClientConnectTask(WearCardHub hub) {
        this.hub = hub;
    }

    @Override
    public void run() {
        GoogleApiClient client = hub.client;
        // A missing client or a failed connection leaves localNodeId as it was.
        if (client != null && client.blockingConnect(10, TimeUnit.SECONDS).isSuccess()) {
            hub.localNodeId = Wearable.NodeApi.getLocalNode(client).await().getNode().getId();
        }
    }
}
