/*
 * When run, decodes a TideRecord from the data map, logs its name, zone and time, and stores it in
 * the current DataStore when one exists. The have-tide preference is set even without a store, so
 * it can be true while no record is held in memory.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.google.android.gms.wearable.DataMap;

/**
 * Takes the harbour's tide that the phone computed ("/dataApi/setting/newHarborSetting/") into the
 * watch service's DataStore, from which its tide calls answer; from then on the watch has tide data
 * ("sps_have_tide_data").
 */
final class HarborSettingTask implements Runnable {
    private final WearToolSettingManager manager;
    private final Context context;
    private final DataMap dataMap;

    HarborSettingTask(WearToolSettingManager manager, Context context, DataMap dataMap) {
        this.manager = manager;
        this.context = context;
        this.dataMap = dataMap;
    }

    @Override
    public void run() {
        TideRecord record = TideRecord.fromDataMap(dataMap);
        DebugLog.debug(" harbor:" + record.name + " zone:" + record.timezone + " time:" + record.time);
        // A new DataStore starts without a tideRecord, so a store made after this run has no tide
        // until the phone sends one again.
        DataStore store = manager.watchSettingService.dataStore;
        if (store != null) {
            store.tideRecord = record;
        }
        context.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).edit().putBoolean("sps_have_tide_data", true).apply();
    }
}
