/*
 * Starts ActivityMeasurementService each time a broadcast reaches this receiver; the intent's
 * action is not checked, so every broadcast routed here has the same effect.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradania.cwd.swpartner.ActivityMeasurement.util.ActivityLogger;

/**
 * 自動起動ブロードキャストレシーバ.
 */
public class BootCompMeasurementServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityLogger.enter();

        // 測定用サービスの起動
        Intent aliveIntent = new Intent(context, ActivityMeasurementService.class);
        // If the service is already running, startService only delivers another start command to
        // it.
        context.startService(aliveIntent);

        ActivityLogger.exit();
    }
}
