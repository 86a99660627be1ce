/*
 * When run, persists the flag, copies it into the current DataStore if there is one, broadcasts
 * WATCH_FACE_STATUS, and puts a data item for the phone. The preference is written first, so a
 * DataStore built afterwards also starts with the new value.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.google.android.gms.wearable.PutDataMapRequest;

/**
 * The altitude flag set on the watch, kept and put for the phone ("/dataApi/setting/altitudeFlagSetting/").
 */
final class FlagNotifyTask implements Runnable {
    private final SmartPlusWearMainService service;
    private final boolean flag;

    FlagNotifyTask(SmartPlusWearMainService service, boolean flag) {
        this.service = service;
        this.flag = flag;
    }

    @Override
    public void run() {
        service.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).edit().putBoolean("sps_alti_setting", flag).apply();
        if (service.dataStore != null) {
            service.dataStore.altitudeFlag = flag;
        }
        Broadcaster.send("WATCH_FACE_STATUS", service);
        PutDataMapRequest request = PutDataMapRequest.create("/dataApi/setting/altitudeFlagSetting/");
        request.getDataMap().putBoolean("key_altitude_flag", flag);
        // The current time stamp makes each put differ, so the data item changes even when the
        // flag value does not.
        request.getDataMap().putLong("key_synchronized_setting_time", System.currentTimeMillis());
        ServiceUtil.put(service, request);
    }
}
