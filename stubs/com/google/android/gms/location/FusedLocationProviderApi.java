// Stand-in for Play services' FusedLocationProviderApi: the last location, from LocationManager (see README "Stand-ins").
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Unlike Play services, this stub has no requestLocationUpdates.
 */
public interface FusedLocationProviderApi {
    /** The newest of LocationManager's last known gps and network locations, or null. */
    Location getLastLocation(GoogleApiClient client);
}
