/*
 * Owns the session's GPS subscription and its running totals. startUpdate subscribes this object
 * to the GPS provider on the main looper. Each fix adds the distance from the previous fix, writes
 * speed and total distance into dataStore.movement, updates the stored position and broadcasts
 * MOVEMENT_INFO. start and every fix set the time that checkTime measures, and reset clears the
 * totals so the next fix begins a new track.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The watch's own GPS during a sports-mode session: each fix adds to the session's distance and
 * gives the movement (speed, distance) and position that the measurement screens read (status
 * MOVEMENT_INFO).
 */
final class SpotPlusLocationManager implements LocationListener {
    /** A session without a fix for this long is over. */
    private static final long SESSION_TIMEOUT = 10 * 60 * 1000L;
    private final DataStore dataStore;
    /**
     * Set by startUpdate and null until then.
     */
    LocationManager lm;
    /**
     * True after a successful request; only a disabled GPS provider sets it back to false in this
     * class.
     */
    boolean running;
    /**
     * Zero until start or a first fix, so checkTime is true before any session has begun.
     */
    private long lastFixTime;
    private Location lastLocation;
    private float distance;

    SpotPlusLocationManager(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    /** True when no session is going on: none started, or none had a fix for 10 minutes. */
    boolean checkTime() {
        // For example, a last fix 11 minutes ago gives 660000 ms, which exceeds 600000, so the
        // result is true.
        return System.currentTimeMillis() - lastFixTime > SESSION_TIMEOUT;
    }

    void reset() {
        // Clearing lastLocation makes the next fix start a new distance instead of adding the hop
        // from the old track.
        lastLocation = null;
        distance = 0.0F;
        dataStore.movement[0] = 0.0F;
        dataStore.movement[1] = 0.0F;
    }

    void start() {
        // Counts as a fix for checkTime, so a new session has 10 minutes to get its first real
        // fix.
        lastFixTime = System.currentTimeMillis();
    }

    /** Asks the watch's GPS for a fix each second; without the location permission nothing starts. */
    void startUpdate() {
        if (dataStore.service == null) {
            return;
        }
        lm = (LocationManager) dataStore.service.getSystemService(Context.LOCATION_SERVICE);
        try {
            // 1000 ms and 0 m mean every fix is delivered, however small the move, and the
            // callbacks run on the main thread.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0F, this, Looper.getMainLooper());
            running = true;
        } catch (SecurityException | IllegalArgumentException e) {
            DebugLog.warn(" no GPS: " + e.getMessage());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (lastLocation != null) {
            // distanceTo returns metres; for example, two fixes 40 m apart add 40 to the total.
            distance += lastLocation.distanceTo(location);
        }
        lastLocation = location;
        lastFixTime = System.currentTimeMillis();
        // movement[0] is the fix's speed in m/s (0 when the fix has none), and movement[1] is the
        // total distance in metres.
        dataStore.movement[0] = location.getSpeed();
        dataStore.movement[1] = distance;
        // Narrowed to float for DataStore.setLocation.
        dataStore.setLocation((float) location.getLatitude(), (float) location.getLongitude());
        if (dataStore.service != null) {
            Broadcaster.send("MOVEMENT_INFO", dataStore.service);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Only the flag changes; the listener stays registered with lm.
        running = false;
    }
}
