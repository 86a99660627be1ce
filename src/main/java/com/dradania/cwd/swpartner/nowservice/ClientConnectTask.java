/*
 * Connects WearCardSender's shared client away from the caller's thread. If the client is not yet
 * connected, run blocks this thread for up to 10 seconds in blockingConnect and only logs the
 * outcome, so callers must check the client's state themselves. WearCardSender.getClient starts
 * this task on a new thread whenever it finds the client unconnected.
 */
package com.dradania.cwd.swpartner.nowservice;

import com.google.android.gms.common.ConnectionResult;

import java.util.concurrent.TimeUnit;

class ClientConnectTask implements Runnable {
    final WearCardSender manager;

    ClientConnectTask(WearCardSender managerP) {
        this.manager = managerP;
    }

    @Override
    public void run() {
        if (manager.client.isConnected()) {
            NowServiceLog.logDebug(
                    "GoogleApiClient connected.");
        } else {

            ConnectionResult connectionResult =
                    manager.client.blockingConnect(10, TimeUnit.SECONDS);
            if (!connectionResult.isSuccess()) {
                NowServiceLog.logDebug(
                        "Failed to connect to GoogleApiClient.");
            } else {
                NowServiceLog.logDebug("connect to GoogleApiClient flag 2 = " + manager.client.isConnected());
            }
        }
    }
}
