/*
 * Forwards callbacks from a second location provider to GpsTracker, with fixes going to
 * onLowLocation. Enable and disable events use the same GpsTracker methods as
 * PrimaryLocationListener, while status changes go to logProviderStatus.
 */
package com.dradania.cwd.swpartner.Service;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class SecondaryLocationListener implements LocationListener {
    final SmartPlusMainService service;

    public SecondaryLocationListener(SmartPlusMainService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        GpsTracker.getInstance().onLowLocation(service, location);
    }

    @Override
    public void onProviderDisabled(String provider) {
        GpsTracker.getInstance().logAndRefreshProvider(service, provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        GpsTracker.getInstance().logAndUpdateProvider(service, provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        GpsTracker.getInstance().logProviderStatus(provider, status, extras);
    }
}
