// Stand-in for Play services' geofence value behind Geofence.Builder (see README "Stand-ins").
package com.google.android.gms.location;

import android.location.Location;
import android.os.Bundle;

final class CircularGeofence implements Geofence {
    final String requestId;
    final int transitionTypes;
    final double latitude;
    final double longitude;
    final float radius;
    final long expirationDuration;
    final int loiteringDelay;

    CircularGeofence(String requestId, int transitionTypes, double latitude, double longitude, float radius,
            long expirationDuration, int loiteringDelay) {
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDuration = expirationDuration;
        this.loiteringDelay = loiteringDelay;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    boolean contains(Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= radius;
    }

    Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString("requestId", requestId);
        b.putInt("transitionTypes", transitionTypes);
        b.putDouble("latitude", latitude);
        b.putDouble("longitude", longitude);
        b.putFloat("radius", radius);
        b.putLong("expirationDuration", expirationDuration);
        b.putInt("loiteringDelay", loiteringDelay);
        return b;
    }

    static CircularGeofence fromBundle(Bundle b) {
        return new CircularGeofence(b.getString("requestId"), b.getInt("transitionTypes"), b.getDouble("latitude"),
                b.getDouble("longitude"), b.getFloat("radius"), b.getLong("expirationDuration"), b.getInt("loiteringDelay"));
    }

    @Override
    public String toString() {
        return "Geofence[" + requestId + ", " + latitude + "," + longitude + " r=" + radius + "m, transitions="
                + transitionTypes + "]";
    }
}
