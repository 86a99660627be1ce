/*
 * Keeps the activity's A2DP proxy current: a connection stores it in activity.a2dpProfile and a
 * disconnection sets it to null. Other profiles are ignored in both callbacks. When A2DP drops
 * while the activity is active and Wi-Fi is also off, the "err_init" error dialog is shown.
 */
package com.dradania.cwd.swpartner;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.dradania.cwd.swpartner.common.AppLogger;

class BluetoothProfileListener implements BluetoothProfile.ServiceListener {

    final SmartPlusTopActivity activity;

    BluetoothProfileListener(SmartPlusTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        AppLogger.logMethodStart();
        if (profile == BluetoothProfile.A2DP) {
            AppLogger.logDebug("A2DP BT device is connected");
            activity.a2dpProfile = proxy;
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        if (profile == BluetoothProfile.A2DP) {
            AppLogger.logDebug("A2DP BT device is disconnected");
            activity.a2dpProfile = null;
            // While active is false the loss is only logged, so no dialog is opened over an
            // inactive activity.
            if(!activity.active) {
                AppLogger.logWarning("BT disconnect in Activity not active.");
                return;
            }
            else {
                WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
                if (!wifiManager.isWifiEnabled()) {
                    activity.showErrorDialog(1, 4103, 8194, "err_init");
                }
            }
        }
    }
}
