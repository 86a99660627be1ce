/*
 * Holds the last GPS fix for a GpsTracker: its time, latitude, longitude and accuracy.
 */
package com.dradania.cwd.swpartner.Service;

class LocationSnapshot {
    final GpsTracker owner;
    /**
     * 最後に取得したGPSの時刻
     */
    long lastFixTime;
    /**
     * 最後に取得したGPSの緯度.
     * 値がが含まれていることを判別するために初期値は-1とする.
     */
    double lastLatitude;
    /**
     * 最後に取得したGPSの経度.
     * 値がが含まれていることを判別するために初期値は-1とする.
     */
    double lastLongitude;
    /**
     * 最後に取得したGPSの精度.
     */
    float lastAccuracy;

    LocationSnapshot(final GpsTracker manager) {
        this.owner = manager;
        lastAccuracy = 0F;
        lastLatitude = -1;
        lastLongitude = -1;
        // A value of -1 marks time, latitude and longitude as not yet set; accuracy starts at 0.
        lastFixTime = -1;
    }
}
