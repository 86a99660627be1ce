package com.dradania.cwd.swpartner.Service;

import android.content.Context;

interface LocationCallback {
    /**
     * Argument order and types vary: accuracy is a double here but a float in the other methods,
     * so check each signature when calling.
     */
    void onLocationChanged(Context context, double latitude, double longitude, double accuracy, double altitude, float bearing, long time, int provider);

    void onLocationUpdated(Context context, double latitude, double longitude, double altitude, float accuracy, float speed, long time);

    void onLocationRecorded(Context context, double latitude, double longitude, double altitude, float accuracy, float bearing, long time, boolean enableAltimeter);

    void onStatusChanged(Context context, int status);
}
