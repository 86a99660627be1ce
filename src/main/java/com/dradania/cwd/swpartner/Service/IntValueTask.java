/*
 * Stores a unit value chosen on the watch and reports it to the phone, in the same order as
 * IndexTask: preferences first, then the service's dataStore if present, then a UNIT_STATUS
 * broadcast, and finally a data item.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.google.android.gms.wearable.PutDataMapRequest;

/**
 * The unit set on the watch, kept and put for the phone ("/dataApi/setting/unitInfo/").
 */
final class IntValueTask implements Runnable {
    private final SmartPlusWearMainService service;
    private final int unit;

    IntValueTask(SmartPlusWearMainService service, int unit) {
        this.service = service;
        this.unit = unit;
    }

    @Override
    public void run() {
        service.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).edit().putInt("sps_unit_setting_val", unit).apply();
        if (service.dataStore != null) {
            service.dataStore.unitStatus = unit;
        }
        Broadcaster.send("UNIT_STATUS", service);
        PutDataMapRequest request = PutDataMapRequest.create("/dataApi/setting/unitInfo/");
        request.getDataMap().putInt("key_unit", unit);
        // Unlike the segment task, no time is kept locally, and the sent time is read at the
        // moment the request is built.
        request.getDataMap().putLong("key_synchronized_setting_time", System.currentTimeMillis());
        ServiceUtil.put(service, request);
    }
}
