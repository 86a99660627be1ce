/*
 * Starts SmartPlusMainService from a broadcast, so the main service comes up after the device
 * boots.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 起動時のサービスの起動
 *
 */
public class BootCompReceiver extends BroadcastReceiver {
    // Broadcastイベントの受信
    @Override
    public final void onReceive(Context context, Intent intent) {
        DebugLog.trace();
        // The intent's action is not checked, so any broadcast delivered here starts the service.
        context.startService(new Intent(context, SmartPlusMainService.class));
    }
}
