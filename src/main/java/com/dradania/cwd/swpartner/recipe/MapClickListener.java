/*
 * Passes each tap on the map, with its latitude and longitude, to the fragment's static
 * handleMapClick, then logs the tapped point.
 */
package com.dradania.cwd.swpartner.recipe;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import com.dradania.cwd.swpartner.common.AppLogger;

/**
 * マップ画面をタップしたときに行われる動作。
 */
class MapClickListener implements GoogleMap.OnMapClickListener {
    final NowDetailFragment fragment;

    MapClickListener(NowDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        NowDetailFragment.handleMapClick(fragment, latLng);
        AppLogger.logDebug("Map latLng : " + latLng);
    }
}
