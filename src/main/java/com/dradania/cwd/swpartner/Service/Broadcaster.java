/*
 * Logs the key, then sends a broadcast with the fixed action and the key as its only extra.
 * Receivers tell one change from another solely by that extra's value.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;
import android.content.Intent;

/**
 * The watch service's status broadcast: action "com.dradania.cwd.swpartner.Service.ISmartplusWearService"
 * with the extra "ISmartPlusWearServiceKey" naming what changed (HOME_TOWN_STATUS, WATCH_FACE_STATUS,
 * UNIT_STATUS, ...). The watch's tools, faces and measurement screens then read it through the
 * service's interface.
 */
final class Broadcaster {
    static final String ACTION = "com.dradania.cwd.swpartner.Service.ISmartplusWearService";

    static void send(String key, Context context) {
        DebugLog.debug(" status:" + key);
        context.sendBroadcast(new Intent(ACTION).putExtra("ISmartPlusWearServiceKey", key));
    }
}
