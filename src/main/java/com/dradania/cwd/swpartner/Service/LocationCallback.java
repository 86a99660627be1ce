package com.dradania.cwd.swpartner.Service;

import android.content.Context;

interface LocationCallback {
    /**
     * Low fix: declination is the magnetic declination at the fix, provider 0 for GPS and 1 for
     * the network. Accuracy is a double here but a float in the other methods.
     */
    void onLocationChanged(Context context, double latitude, double longitude, double altitude, double accuracy, float declination, long time, int provider);

    void onLocationUpdated(Context context, double latitude, double longitude, double altitude, float accuracy, float speed, long time);

    void onLocationRecorded(Context context, double latitude, double longitude, double altitude, float accuracy, float bearing, long time, boolean enableAltimeter);

    void onStatusChanged(Context context, int status);
}
