/*
 * Stores a segment value chosen on the watch and reports it to the phone. run saves the value and
 * one timestamp to the sps_smartPlus preferences. It then copies the value into the service's
 * dataStore when that exists and broadcasts WATCH_FACE_STATUS. Last, it puts a data item carrying
 * the same value and time.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.google.android.gms.wearable.PutDataMapRequest;

/**
 * The segment colour set on the watch, kept and put for the phone ("/dataApi/setting/blackSegmentSetting/").
 */
final class IndexTask implements Runnable {
    private final SmartPlusWearMainService service;
    private final int segment;

    IndexTask(SmartPlusWearMainService service, int segment) {
        this.service = service;
        this.segment = segment;
    }

    @Override
    public void run() {
        // One timestamp is taken so that the stored time and the sent time always match.
        long time = System.currentTimeMillis();
        service.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).edit().putInt("sps_segment_setting_val", segment)
                .putLong("sps_segment_setting_time", time).apply();
        if (service.dataStore != null) {
            service.dataStore.segmentMode = segment;
        }
        Broadcaster.send("WATCH_FACE_STATUS", service);
        PutDataMapRequest request = PutDataMapRequest.create("/dataApi/setting/blackSegmentSetting/");
        request.getDataMap().putInt("key_segment", segment);
        request.getDataMap().putLong("key_segment_time", time);
        ServiceUtil.put(service, request);
    }
}
