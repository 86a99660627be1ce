/*
 * Reports to the paired watch whether location permission is still needed, as a one-byte message;
 * sendGpsPermission runs it on TaskExecutor because the send blocks.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

final class GpsPermissionTask implements Runnable {

    final Context context;

    GpsPermissionTask(Context context) {
        this.context = context;
    }
    @Override
    public void run() {
        // Sends a single byte: 1 when needsLocationPermission returns true, otherwise 0.
        int needsPermission = WearMessenger.needsLocationPermission(context) ? 1 : 0;
        // With no paired node nothing is sent, and the returned success flag is ignored.
        WearMessenger.sendToPairedNode(context, "/messageApi/gpsPermission", new byte[]{(byte) needsPermission});
    }
}
