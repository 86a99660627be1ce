/*
 * Listens to the GPS engine status for a GpsTracker. When the engine stops, it pauses GPS. After
 * every event it recounts the visible satellites into the tracker's satelliteCount.
 */
package com.dradania.cwd.swpartner.Service;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.Iterator;

class GpsStatusHandler implements GpsStatus.Listener {
    final GpsTracker owner;

    GpsStatusHandler(final GpsTracker manager) {
        this.owner = manager;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        StringBuffer buf = new StringBuffer();

        switch (event) {
            case GpsStatus.GPS_EVENT_FIRST_FIX: {
                buf.append("GPS_EVENT_FIRST_FIX:");
                break;
            }
            case GpsStatus.GPS_EVENT_STARTED: {
                buf.append("GPS_EVENT_STARTED:");
                break;
            }
            case GpsStatus.GPS_EVENT_STOPPED: {
                buf.append("GPS_EVENT_STOPPED:");
                // Pausing needs the tracker's context; if that context is null, the stop event is
                // only logged.
                if (owner.context != null) {
                    owner.pauseGps(owner.context);
                }
                break;
            }
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS: {
                buf.append("GPS_EVENT_SATELLITE_STATUS:");
                break;
            }
            default: {
                DebugLog.debug(" ILLEGAL_STATUS");
                break;
            }
        }
        // The count is reset and rebuilt from the current GpsStatus on each event; if there is no
        // locationManager, the previous count stays.
        if (owner.locationManager != null) {
            GpsStatus gpsStatus = owner.locationManager.getGpsStatus(null);
            Iterable<GpsSatellite> satellites = gpsStatus.getSatellites();
            Iterator<GpsSatellite> satI = satellites.iterator();
            owner.satelliteCount = 0;
            while (satI.hasNext()) {
                GpsSatellite gpsSatellite = satI.next();
                DebugLog.verbose("PRN:" + gpsSatellite.getPrn());
                owner.satelliteCount++;
            }
        }
        buf.append(" total:" + owner.satelliteCount);
        // Satellite-status events are counted but not logged, so only start, stop, first-fix and
        // unknown events reach the debug log.
        if (event != GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            DebugLog.debug(buf.toString());
        }
    }
}
