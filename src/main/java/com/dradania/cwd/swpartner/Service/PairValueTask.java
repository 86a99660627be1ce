/*
 * Applies one face's colour choice on the watch in three places. It goes to the private
 * preferences with a timestamp, to the live DataStore through SettingWearManager, and to a
 * Wearable data item that the phone receives. The face id indexes a fixed table of face names and
 * also keys the preference entries. A status broadcast tells listeners that a watch face setting
 * changed.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.google.android.gms.wearable.PutDataMapRequest;

/**
 * A face's colour variation set on the watch, kept and put for the phone
 * ("/dataApi/setting/colorVariationSetting/<face>/").
 */
final class PairValueTask implements Runnable {
    private final SmartPlusWearMainService service;
    private final int faceId;
    private final int color;

    PairValueTask(SmartPlusWearMainService service, int faceId, int color) {
        this.service = service;
        this.faceId = faceId;
        this.color = color;
    }

    @Override
    public void run() {
        // The array index is the face id. For example, id 0 is "segment" and id 9 is
        // "transparent"; the name is used only to build the data-item path.
        String[] faces = {"segment", "outdoorAnalog", "outdoorDigital", "worldTime", "altiGraph", "tideGraph", "sunGraph",
                "simpleAnalog", "contour", "transparent"};
        // Ids outside 0..9 stop the task before anything is written, so neither the preferences
        // nor the phone ever see an unknown face.
        if (faceId < 0 || faceId >= faces.length) {
            DebugLog.warn(" no face " + faceId);
            return;
        }
        // One timestamp is shared by the preferences, the DataStore call and the data item, so
        // every copy of the setting carries the same time.
        long time = System.currentTimeMillis();
        service.getSharedPreferences("sps_smartPlus", Context.MODE_PRIVATE).edit().putInt("sps_color_variation_setting_" + faceId, color)
                .putLong("sps_colorVar_settingTime_" + faceId, time).apply();
        SettingWearManager.getInstance().setColorVariation(faceId, color, time);
        Broadcaster.send("WATCH_FACE_STATUS", service);
        PutDataMapRequest request = PutDataMapRequest.create("/dataApi/setting/colorVariationSetting/" + faces[faceId] + "/");
        request.getDataMap().putInt("key_color_variation", color);
        request.getDataMap().putLong("key_color_var_setting_time", time);
        // put blocks until the Wearable API answers, so this task must run off the main thread;
        // its boolean result is not checked here.
        ServiceUtil.put(service, request);
    }
}
