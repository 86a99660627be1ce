/*
 * The protocol version is kept in the shared preferences "sps_smartPlus", so it outlives the
 * process; the instance holds no state and both methods are static.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

/**
 * What the watch knows of the phone app it talks to: the protocol version that the phone's status
 * request carries (its version code).
 */
final class WatchInfo {
    private static WatchInfo instance = new WatchInfo();

    static WatchInfo getInstance() {
        return instance;
    }

    static int getProtocolVersion(Context context) {
        // Before any status request has been stored, this returns 0.
        return context.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).getInt("sps_handheld_version", 0);
    }

    static void setProtocolVersion(Context context, int version) {
        context.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).edit().putInt("sps_handheld_version", version).apply();
    }
}
