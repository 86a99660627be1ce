/*
 * Stands in for LocationManager's legacy GpsStatus calls: listeners are held in a set, and
 * getGpsStatus builds a status from the last satellites set. simulateGpsStatus replaces those
 * satellites and then notifies every listener. Each GpsStatus call first checks the app's target
 * SDK and throws above 30.
 */
package com.dradania.cwd.swpartner.Service;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * LocationManager's GpsStatus calls as a device runs them: it refuses them only to an app that
 * targets an API above 30 (Robolectric's own shadow refuses them on every API above 30, whatever
 * the target; this program targets 28). It keeps the GpsStatus listeners and reports the satellites
 * a test sets; simulateGpsStatus plays the system's event.
 */
@Implements(LocationManager.class)
public class LegacyGpsStatusShadow extends ShadowLocationManager {
    /**
     * A copy-on-write set ignores a listener added twice and lets a listener remove itself while
     * simulateGpsStatus iterates.
     */
    private final CopyOnWriteArraySet<GpsStatus.Listener> gpsListeners = new CopyOnWriteArraySet<>();
    private volatile GnssStatus satellites = new GnssStatus.Builder().build();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        refuseToNewTargets();
        gpsListeners.add(listener);
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        refuseToNewTargets();
        gpsListeners.remove(listener);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        refuseToNewTargets();
        // The passed status is ignored; each call builds a fresh one from the current satellites,
        // with zero as the time to first fix.
        return GpsStatus.create(satellites, 0);
    }

    @Override
    public List<GpsStatus.Listener> getGpsStatusListeners() {
        return new ArrayList<>(gpsListeners);
    }

    /** The system sees count GPS satellites used in the fix and tells the GpsStatus listeners. */
    public void simulateGpsStatus(int count) {
        GnssStatus.Builder b = new GnssStatus.Builder();
        for (int svid = 1; svid <= count; svid++) {
            // Every satellite gets the next svid from 1, the same signal strength, elevation and
            // azimuth, and ephemeris, almanac and use in the fix; count 3 gives svids 1 to 3, and
            // 0 gives an empty status.
            b.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 40f, 45f, 90f, true, true, true, false, 0f, false, 0f);
        }
        // The satellites are replaced before the listeners hear the event, so a listener that
        // calls getGpsStatus from its callback sees the new count.
        satellites = b.build();
        for (GpsStatus.Listener l : gpsListeners) {
            l.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        }
    }

    private static void refuseToNewTargets() {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.R) {
            throw new UnsupportedOperationException("GpsStatus APIs not supported, please use GnssStatus APIs instead");
        }
    }
}
