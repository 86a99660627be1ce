// Stand-in for Play services' GeofencingRequest: geofences to add and the initial trigger (see README "Stand-ins").
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeofencingRequest {
    public static final int INITIAL_TRIGGER_ENTER = 1;
    public static final int INITIAL_TRIGGER_EXIT = 2;
    public static final int INITIAL_TRIGGER_DWELL = 4;

    private final List<Geofence> geofences;
    private final int initialTrigger;

    private GeofencingRequest(List<Geofence> geofences, int initialTrigger) {
        this.geofences = Collections.unmodifiableList(new ArrayList<Geofence>(geofences));
        this.initialTrigger = initialTrigger;
    }

    /**
     * Unmodifiable here, so adding to it throws; Play services returns a fresh mutable copy on
     * each call.
     */
    public List<Geofence> getGeofences() {
        return geofences;
    }

    public int getInitialTrigger() {
        return initialTrigger;
    }

    public static final class Builder {
        private final List<Geofence> geofences = new ArrayList<Geofence>();
        private int initialTrigger = INITIAL_TRIGGER_ENTER | INITIAL_TRIGGER_DWELL;

        /** Which transitions fire at once for a device already inside (ENTER, DWELL) or outside (EXIT); 0 for none. */
        public Builder setInitialTrigger(int initialTrigger) {
            this.initialTrigger = initialTrigger;
            return this;
        }

        public Builder addGeofences(List<Geofence> geofences) {
            for (Geofence g : geofences) {
                if (g != null) {
                    if (!(g instanceof CircularGeofence)) {
                        throw new IllegalArgumentException("Geofence must be created using Geofence.Builder.");
                    }
                    this.geofences.add(g);
                }
            }
            return this;
        }

        public GeofencingRequest build() {
            if (geofences.isEmpty()) {
                throw new IllegalArgumentException("No geofence has been added to this request.");
            }
            return new GeofencingRequest(geofences, initialTrigger);
        }
    }
}
