/*
 * Broadcast receiver that acts when Wi-Fi is found disabled. If the activity is active and
 * Bluetooth is also off, it shows the same "err_init" error dialog, with the same arguments, that
 * BluetoothProfileListener shows.
 */
package com.dradania.cwd.swpartner;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.dradania.cwd.swpartner.common.AppLogger;

class WifiStateReceiver extends BroadcastReceiver {

    final SmartPlusTopActivity activity;

    WifiStateReceiver(SmartPlusTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            if(!activity.active) {
                AppLogger.logWarning("WIFI disconnect in Activity not active.");
                return;
            }
            else {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // Bluetooth counts as available only when the adapter is enabled and in STATE_ON,
                // and then no dialog is shown. getDefaultAdapter returns null on devices without
                // Bluetooth, so adapter must be non-null here.
                if(adapter.isEnabled() && adapter.getState() == BluetoothAdapter.STATE_ON) {
                    return;
                }
                AppLogger.logWarning("WIFI and buletooth is disconnected.");
                activity.showErrorDialog(1, 4103, 8194, "err_init");
            }
        }
        AppLogger.logMethodEnd();
    }
}
