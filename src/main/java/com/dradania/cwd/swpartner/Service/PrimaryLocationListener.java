/*
 * Forwards callbacks from one Android location provider to GpsTracker, passing the service along.
 * Fixes go to onHighLocation, disable events to logAndRefreshProvider, enable events to
 * logAndUpdateProvider, and status changes to logStatus. SecondaryLocationListener has the same
 * shape but uses onLowLocation.
 */
package com.dradania.cwd.swpartner.Service;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class PrimaryLocationListener implements LocationListener {
    final SmartPlusMainService service;

    public PrimaryLocationListener(SmartPlusMainService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        GpsTracker.getInstance().onHighLocation(service, location);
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
        GpsTracker.getInstance().logStatus(provider, status, extras);
    }
}
