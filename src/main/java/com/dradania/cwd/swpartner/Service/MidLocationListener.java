/*
 * Passes every LocationManager callback it is registered for straight to the GpsTracker singleton,
 * along with the owning service. The listener itself keeps no fix or provider state.
 */
package com.dradania.cwd.swpartner.Service;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Counterpart of PrimaryLocationListener for the mid-rate requests of the Now recipes: fixes go to
 * onMidLocation. Enable and disable events use the same GpsTracker calls as the primary.
 */
public class MidLocationListener implements LocationListener {
    /**
     * Given to GpsTracker with every fix and provider change; set once at construction.
     */
    final SmartPlusMainService service;

    public MidLocationListener(SmartPlusMainService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix is handed over at once through onMidLocation, never through the primary path,
        // so GpsTracker can tell the two request rates apart.
        GpsTracker.getInstance().onMidLocation(service, location);
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Disabling goes to logAndRefreshProvider and enabling to logAndUpdateProvider; both
        // receive the service so the tracker can react.
        GpsTracker.getInstance().logAndRefreshProvider(service, provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        GpsTracker.getInstance().logAndUpdateProvider(service, provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Status changes are only passed on with their extras; the service is not needed for this
        // call.
        GpsTracker.getInstance().logStatus(provider, status, extras);
    }
}
