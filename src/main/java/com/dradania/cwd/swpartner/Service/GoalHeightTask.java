/*
 * When run, saves the goal and its time, updates the live DataStore if present, broadcasts
 * CHANGE_GOAL_HEIGHT, and puts the goal with the same time for the phone.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.google.android.gms.wearable.PutDataMapRequest;

/**
 * The goal altitude set on the watch, kept and put for the phone ("/dataApi/setting/goalAltitude/").
 */
final class GoalHeightTask implements Runnable {
    private final SmartPlusWearMainService service;
    private final double height;

    GoalHeightTask(SmartPlusWearMainService service, double height) {
        this.service = service;
        this.height = height;
    }

    @Override
    public void run() {
        // One time stamp is shared by the preference and the data item, so both record the same
        // moment.
        long time = System.currentTimeMillis();
        // Stored as a float, so about seven significant digits survive, while the DataStore and
        // the data item keep the full double.
        service.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).edit().putFloat("sps_goal_setting_val", (float) height)
                .putLong("sps_goal_setting_time", time).apply();
        if (service.dataStore != null) {
            service.dataStore.goalHeight = height;
        }
        Broadcaster.send("CHANGE_GOAL_HEIGHT", service);
        PutDataMapRequest request = PutDataMapRequest.create("/dataApi/setting/goalAltitude/");
        request.getDataMap().putDouble("key_goal_altitude", height);
        request.getDataMap().putLong("key_goal_altitude_time", time);
        ServiceUtil.put(service, request);
    }
}
