// Stand-in for Play services' LocationServices: fused location and geofencing computed from LocationManager (see README "Stand-ins").
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.location.Location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            return GeofenceMonitor.lastLocation(client.getContext());
        }
    };

    /**
     * Both calls do their work at once and return an already completed result, whereas Play
     * services completes it later from its own process.
     */
    public static final GeofencingApi GeofencingApi = new GeofencingApi() {
        @Override
        public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest geofencingRequest,
                PendingIntent pendingIntent) {
            return PendingResults.immediatePendingResult(
                    GeofenceMonitor.of(client.getContext()).add(geofencingRequest, pendingIntent));
        }

        @Override
        public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> geofenceRequestIds) {
            return PendingResults.immediatePendingResult(GeofenceMonitor.of(client.getContext()).remove(geofenceRequestIds));
        }
    };

    private LocationServices() {
    }
}
