/*
 * Schedules and performs the hourly log send. startAlarm arms a one-shot alarm an hour ahead,
 * onAlarm re-arms it and queues send, and stopAlarm clears the flag and cancels the alarm. All
 * three synchronize on the single instance. The context always comes from SensorClient, so nothing
 * is armed before that context is set.
 */
package com.dradania.cwd.swpartner.Service;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dradania.cwd.swpartner.Service.data.MinuteLog;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;


/**
 * While the log setting is on, sends today's activity log to the phone every hour: six data items
 * "/dataApi/smartPlusLog/logPath/0".."5" of 240 minutes each, a slot per minute of the day (the
 * keys DataLayerListener.loadLogs reads; a slot without a minute has time 0).
 */
final class LogSendAlarm implements AlarmManager.OnAlarmListener {
    private static final long INTERVAL = AlarmManager.INTERVAL_HOUR;
    private static LogSendAlarm instance = new LogSendAlarm();
    /**
     * Prevents arming twice, and makes an alarm that fires after stopAlarm do nothing.
     */
    private boolean started;

    static LogSendAlarm getInstance() {
        return instance;
    }

    synchronized void startAlarm() {
        Context context = SensorClient.getInstance().context;
        if (started || context == null) {
            return;
        }
        started = true;
        arm(context);
    }

    synchronized void stopAlarm() {
        Context context = SensorClient.getInstance().context;
        started = false;
        if (context != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(this);
        }
    }

    /**
     * AlarmManager.set fires once, so each firing must arm the next. ELAPSED_REALTIME does not
     * wake the device, so a firing can be delayed while it sleeps.
     */
    private void arm(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + INTERVAL, "swpartner:logSend", this, new Handler(Looper.getMainLooper()));
    }

    @Override
    public synchronized void onAlarm() {
        final Context context = SensorClient.getInstance().context;
        if (!started || context == null) {
            return;
        }
        // Re-arming before the send keeps the hourly cycle independent of the send. The send runs
        // off the main thread on WearSendQueue.
        arm(context);
        WearSendQueue.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                send(context);
            }
        });
    }

    static void send(Context context) {
        long start = ActivityLogStore.startOfToday();
        MinuteLog[] slots = new MinuteLog[1440];
        for (MinuteLog log : ActivityLogStore.getTodayMinuteLogs(context)) {
            // Gives the minute since the start of today: a log at start plus 7,530,000 ms maps to
            // slot 125. Logs outside 0..1439 are dropped, and a later log for the same minute
            // replaces the earlier one.
            int minute = (int) ((log.time - start) / 60000L);
            if (minute >= 0 && minute < slots.length) {
                slots[minute] = log;
            }
        }
        DataStore store = SettingWearManager.getInstance().dataStore;
        for (int path = 0; path < 6; path++) {
            PutDataMapRequest request = PutDataMapRequest.create("/dataApi/smartPlusLog/logPath/" + path);
            DataMap map = request.getDataMap();
            // Keys use the day-wide index, not one relative to the item, so slot 1000 lands in
            // path 4 as key_log_date1000.
            for (int i = path * 240; i < (path + 1) * 240; i++) {
                MinuteLog log = slots[i];
                map.putLong("key_log_date" + i, log == null ? 0L : log.time);
                if (log == null) {
                    continue;
                }
                map.putInt("key_log_activity_type" + i, log.actionType);
                map.putInt("key_log_walk" + i, log.step);
                map.putFloat("key_log_mets" + i, log.mets);
                map.putFloat("key_log_calorie" + i, log.calorie);
                map.putFloat("key_log_altitude" + i, log.altitude);
                map.putFloat("key_log_diff_altitude" + i, log.value);
                map.putFloat("key_log_pressure" + i, log.pressure);
                map.putString("key_log_model" + i, Build.MODEL);
                map.putString("key_log_serial" + i, Build.SERIAL);
                // The GPS values are the store's current ones, repeated for every minute, and are
                // left out when there is no store.
                if (store != null) {
                    map.putDouble("key_log_gps_lati" + i, store.gps[0]);
                    map.putDouble("key_log_gps_long" + i, store.gps[1]);
                    map.putInt("key_log_gps_sts" + i, store.gpsProvider);
                }
            }
            ServiceUtil.put(context, request);
        }
    }
}
