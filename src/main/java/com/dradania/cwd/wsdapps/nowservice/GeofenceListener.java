/*
 * Callback through which a recipe reports a geofence hit and its position.
 */
package com.dradania.cwd.wsdapps.nowservice;

import android.content.Context;

public interface GeofenceListener
{
    public void onGeofenceEvent(Context context, long recipeId, int geoId, boolean isLocal, long geoEvent, long sampleCount, double latitude, double longitude);
}
