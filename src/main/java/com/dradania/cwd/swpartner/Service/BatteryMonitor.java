/*
 * Tracks the phone battery through a receiver for the battery-changed broadcast, and passes the
 * last stored level and scale to PhoneGpsManager on request; call register before unregister.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * バッテリー状態の変化をモニタ.
 *
 */
public class BatteryMonitor {
    private BatteryReceiver receiver;
    /**
     * Level and scale stay 0 until something writes them; both are package-private, and the
     * receiver is handed this monitor.
     */
    int batteryLevel = 0;
    int batteryScale = 0;

    public final void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        receiver = new BatteryReceiver(this);
        context.registerReceiver(receiver, filter);
    }

    public final void unregister(Context context) {
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    public final void reportBatteryLevel(Context context) {
        PhoneGpsManager.getInstance().showMobileBattery(context, batteryLevel, batteryScale);
    }
}
