/*
 * Reports a GPS error to the paired wear node by sending the decimal text of -4, encoded as UTF-8,
 * on the gpsError message path.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import java.io.UnsupportedEncodingException;

class GpsErrorTask implements Runnable {
    final GpsTracker gpsManager;
    final Context context;

    GpsErrorTask(final GpsTracker manager, final Context ctx) {
        this.gpsManager = manager;
        this.context = ctx;
    }

    @Override
    public void run() {
        String mode = String.valueOf(-4);
        try {
            WearMessenger.sendToPairedNode(context, "/messageApi/gpsError", mode.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
