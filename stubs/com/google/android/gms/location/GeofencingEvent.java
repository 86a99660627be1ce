// Stand-in for Play services' GeofencingEvent: reads a geofence transition back from its intent (see README "Stand-ins").
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    /**
     * These keys are the stub's own, so fromIntent reads only intents sent by GeofenceMonitor,
     * never ones sent by Play services.
     */
    static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.stand_in.GEOFENCE_ERROR_CODE";
    static final String EXTRA_TRANSITION = "com.google.android.gms.location.stand_in.GEOFENCE_TRANSITION";
    static final String EXTRA_GEOFENCES = "com.google.android.gms.location.stand_in.GEOFENCES";
    static final String EXTRA_LOCATION = "com.google.android.gms.location.stand_in.GEOFENCE_LOCATION";

    private final int errorCode;
    private final int transition;
    private final List<Geofence> triggeringGeofences;
    private final Location triggeringLocation;

    private GeofencingEvent(int errorCode, int transition, List<Geofence> triggeringGeofences, Location triggeringLocation) {
        this.errorCode = errorCode;
        this.transition = transition;
        this.triggeringGeofences = triggeringGeofences;
        this.triggeringLocation = triggeringLocation;
    }

    /** The event the intent carries, or null for a null intent. */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        List<Geofence> geofences = null;
        ArrayList<Bundle> bundles = intent.getParcelableArrayListExtra(EXTRA_GEOFENCES);
        if (bundles != null) {
            geofences = new ArrayList<Geofence>();
            for (Bundle b : bundles) {
                geofences.add(CircularGeofence.fromBundle(b));
            }
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR_CODE, -1), intent.getIntExtra(EXTRA_TRANSITION, -1),
                geofences, (Location) intent.getParcelableExtra(EXTRA_LOCATION));
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    /** -1 when there is no error. */
    public int getErrorCode() {
        return errorCode;
    }

    /** Geofence.GEOFENCE_TRANSITION_ENTER, _EXIT or _DWELL; -1 if the intent carries none. */
    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }

    public Location getTriggeringLocation() {
        return triggeringLocation;
    }
}
