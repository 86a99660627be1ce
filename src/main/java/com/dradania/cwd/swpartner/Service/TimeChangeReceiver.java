/*
 * Broadcast receiver that asks TideAlarmManager to reschedule its tide alarm on time-zone changes
 * and on the app's own tide alarm action; on clock changes, the system auto-time setting and the
 * value remembered in service.autoTime decide whether it reschedules.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

class TimeChangeReceiver extends BroadcastReceiver {

    final TideAlarmManager service;

    TimeChangeReceiver(TideAlarmManager service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
            DebugLog.debug(" ACTION_TIMEZONE_CHANGED");
            service.updateTideAlarm(context);
        } else if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
            DebugLog.debug(" ACTION_TIME_CHANGED");

            try {
                // AUTO_TIME is 1 when automatic time is on; getInt throws SettingNotFoundException
                // when the setting is absent, which the catch below logs, leaving autoTime
                // unchanged and the alarm not rescheduled.
                int state = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME);
                if (1 == state) {
                    // Only a clock change while auto time was already on leaves the alarm alone;
                    // switching from manual to auto, or any change while manual, reschedules.
                    if (1 == service.autoTime) {
                        DebugLog.debug("AUTO->AUTO");
                    } else {
                        DebugLog.debug("MANUAL->AUTO");
                        service.updateTideAlarm(context);
                    }
                } else {
                    DebugLog.debug("->MANUAL");
                    service.updateTideAlarm(context);
                }
                // Remembered so the next ACTION_TIME_CHANGED can tell whether auto time was
                // already on.
                service.autoTime = state;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (intent.getAction().equals("com.dradania.cwd.swpartner.tidealarm")) {
            DebugLog.debug(" TIDEALARM_ACTION");
            service.updateTideAlarm(context);
        }
    }
}
