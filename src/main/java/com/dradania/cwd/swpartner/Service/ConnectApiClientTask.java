/*
 * Runnable that makes sure the GoogleApiClient held by a DataLayerListener is connected. When the
 * client is not connected, run blocks for up to ten seconds in blockingConnect, so the task
 * belongs on a background thread. Success or failure is only logged, and nothing is retried.
 */
package com.dradania.cwd.swpartner.Service;

import com.google.android.gms.common.ConnectionResult;

import java.util.concurrent.TimeUnit;

class ConnectApiClientTask implements Runnable {
    final DataLayerListener owner;

    ConnectApiClientTask(DataLayerListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.apiClient.isConnected()) {
            DebugLog.debug("connected.");
        } else {
            ConnectionResult result = owner.apiClient.blockingConnect(10L, TimeUnit.SECONDS);
            boolean success = result.isSuccess();
            if (!success) {
                DebugLog.debug("Failed to connect to GoogleApiClient.");
            } else {
                DebugLog.debug("connect to GoogleApiClient flag 2 = " + owner.apiClient.isConnected());
            }
        }
    }
}
