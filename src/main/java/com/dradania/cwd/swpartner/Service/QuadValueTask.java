/*
 * Applies three small-meter choices for one face. It stores them with a timestamp in the private
 * preferences, updates the live DataStore through SettingWearManager, broadcasts a face status
 * change and puts a data item for the phone. The face id selects the short path segment and keys
 * the four preference entries.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.google.android.gms.wearable.PutDataMapRequest;

/**
 * The small meters of face 1, 2 or 7 set on the watch, kept and put for the phone
 * ("/dataApi/Face/smallMeter/OA|OD|SA/").
 */
final class QuadValueTask implements Runnable {
    private final SmartPlusWearMainService service;
    private final int faceId;
    private final int meter1;
    private final int meter2;
    private final int meter3;

    QuadValueTask(SmartPlusWearMainService service, int faceId, int meter1, int meter2, int meter3) {
        this.service = service;
        this.faceId = faceId;
        this.meter1 = meter1;
        this.meter2 = meter2;
        this.meter3 = meter3;
    }

    @Override
    public void run() {
        // Any other id, for example 3, gives null and ends the task before any write. This matches
        // SettingWearManager.applyMeters, which ignores other faces as well.
        String face = faceId == 1 ? "OA" : faceId == 2 ? "OD" : faceId == 7 ? "SA" : null;
        if (face == null) {
            DebugLog.warn(" no small meters on face " + faceId);
            return;
        }
        // One timestamp is shared by the preferences, the DataStore call and the data item, so
        // both devices record the same setting time.
        long time = System.currentTimeMillis();
        service.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).edit().putInt("sps_smallMeter_01_setting_" + faceId, meter1)
                .putInt("sps_smallMeter_02_setting_" + faceId, meter2).putInt("sps_smallMeter_03_setting_" + faceId, meter3)
                .putLong("sps_smallMeter_setting_time_" + faceId, time).apply();
        SettingWearManager.getInstance().setSmallMeter(faceId, meter1, meter2, meter3, time);
        // Sent only after the preferences and the DataStore have been updated.
        Broadcaster.send("WATCH_FACE_STATUS", service);
        PutDataMapRequest request = PutDataMapRequest.create("/dataApi/Face/smallMeter/" + face + "/");
        request.getDataMap().putInt("key_smallmeter01", meter1);
        request.getDataMap().putInt("key_smallmeter02", meter2);
        request.getDataMap().putInt("key_smallmeter03", meter3);
        request.getDataMap().putLong("key_smallmeter_time", time);
        // put blocks until the Wearable API answers, so the task must run off the main thread.
        ServiceUtil.put(service, request);
    }
}
