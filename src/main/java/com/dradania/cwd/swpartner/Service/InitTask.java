/*
 * Brings settings into a known state at startup, using the smartPlus preferences. On the first run
 * it pushes a fixed set of defaults to the wear side. On later runs it replays stored values
 * through the WearSettingSync callback and PhoneGpsManager. On both paths it then marks the data
 * as initialised and sets the flag, so later runs take the replay path.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.dradania.cwd.swpartner.common.PreferenceStore;

class InitTask implements Runnable {
    final WearSettingSync stateManager;
    final PreferenceStore prefs;
    final Context context;

    InitTask(final WearSettingSync manager, final PreferenceStore pref, final Context ctx) {
        this.stateManager = manager;
        this.prefs = pref;
        this.context = ctx;
    }

    @Override
    public void run() {
        DebugLog.traceExitWith("====== " + " init start " + WearMessenger.formatTime("HH:mm:ss", System.currentTimeMillis()));

        // The flag is set only at the end of run, so a run cut short before then repeats the
        // first-run defaults next time.
        boolean isInitialed = prefs.getBoolean("sps_smartPlus", "smartPlus_isInitialed", false);
        if (!isInitialed) {
            DebugLog.debug("not any DataItems");
            stateManager.sendDeclinationFlag(context, true);
            // These literal arguments are the first-run body values; their meaning is defined by
            // sendMyBodyInfo.
            stateManager.sendMyBodyInfo(context, 0, 34, 175f, 165f, 2);
            stateManager.sendMyMeter(0, context);
            stateManager.sendLogSetting(context, false);
            stateManager.setHomeTownDefault(context);
            stateManager.sendInstallStatus(context);
        } else {
            DebugLog.debug("have items");
            long goalSettingTime = prefs.getLong("sps_smartPlus", "sps_goal_setting_time", 0);
            float goalSettingVal = prefs.getFloat("sps_smartPlus", "sps_goal_setting_val", 2000f);
            // Values that were never saved fall back to time 0 and value 2000.
            stateManager.callback.onMeasurement(goalSettingTime, goalSettingVal);
            DebugLog.debug(" updata goal alt ： " + WearMessenger.formatTime("yyyy-MM-dd HH:mm:ss", prefs.getLong("sps_smartPlus", "sps_goal_setting_time", 0)) + " , val ："
                    + prefs.getFloat("sps_smartPlus", "sps_goal_setting_val", 2000f));
            stateManager.restoreSmallMeters("sps_smartPlus", prefs);
            // Ten color-variation slots, 0 to 9, are replayed in order. If unset, slot 2 defaults
            // to 5, the others to 0, and each time to 0.
            for (int i = 0; i < 10; i++) {
                String colorVarSettingTime = "sps_colorVar_settingTime_" + String.valueOf(i);
                String colorVarSettingVal = "sps_color_variation_setting_" + String.valueOf(i);
                long varTime = prefs.getLong("sps_smartPlus", colorVarSettingTime, 0);
                int defVal = (2 == i) ? 5 : 0;
                int varVal = prefs.getInt("sps_smartPlus", colorVarSettingVal, defVal);
                stateManager.callback.onToolSequenceResult(i, varVal, varTime);
            }
            int segmentVal = prefs.getInt("sps_smartPlus", "sps_segment_setting_val", 1);
            long segmentTime = prefs.getLong("sps_smartPlus", "sps_segment_setting_time", 0);
            stateManager.callback.onAppItemResult(segmentVal, segmentTime);
            boolean magVal = prefs.getBoolean("sps_smartPlus", "sps_mag_setting", true);
            PhoneGpsManager.getInstance().setSendRange(magVal);
            // One stored flag drives both the callback and PhoneGpsManager's low notification.
            boolean altiVal = prefs.getBoolean("sps_smartPlus", "sps_alti_setting", true);
            stateManager.callback.onFlagChanged(altiVal);
            PhoneGpsManager.getInstance().setNotifyLow(altiVal);
            TideAlarmManager.getInstance().refreshTideAlarm(context);
            int unit = prefs.getInt("sps_smartPlus", "sps_unit_setting_val", 0);
            stateManager.callback.onStatus(unit);

        }
        // sps_datainit is written on both paths.
        prefs.putBoolean("sps_smartPlus", "sps_datainit", true);

        // Reading the flag first avoids a write when it is already true; once it is set, later
        // runs take the replay branch.
        if (!prefs.getBoolean("sps_smartPlus", "smartPlus_isInitialed", false)) {
            prefs.putBoolean("sps_smartPlus", "smartPlus_isInitialed", true);
        }
        DebugLog.traceEnterWith("====== " + " init end " + WearMessenger.formatTime("HH:mm:ss", System.currentTimeMillis()));
    }
}
