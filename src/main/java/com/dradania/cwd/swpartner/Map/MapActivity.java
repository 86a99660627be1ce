/*
 * Shows one marker on a Google map on a Wear device, placed from coordinates and a radius code
 * passed in the launching intent. onCreate reads the extras into the fields and asks the map
 * fragment for the map asynchronously. onMapReady then moves a zoom control view, adds the marker
 * and sets the camera zoom chosen from the radius. Ambient entry and exit are forwarded to the
 * fragment, and pausing closes the activity.
 */
package com.dradania.cwd.swpartner.Map;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradania.cwd.swpartner.AppLifecycle;
import com.dradania.cwd.swpartner.R;
import com.dradania.cwd.swpartner.Service.DebugLog;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapActivity extends WearableActivity implements OnMapReadyCallback {
    double latitude = 0;          // Initial latitude
    double longitude = 0;         // Initial longitude
    /**
     * A code rather than a distance: onMapReady maps 0 to 6 and 15 to zoom levels, and any other
     * value keeps zoom 2.0. With no extras the default 15 gives zoom 13.25.
     */
    int radius = 15;    // Initial radius

    private GoogleMap googleMap;
    private MapFragment mapFragment;

    // Call to MapFragment.onEnterAmbient()
    @Override
    public final void onEnterAmbient(Bundle bundle){
        // Passes the ambient state on to the map fragment.
        super.onEnterAmbient(bundle);
        MapFragment fragment = this.mapFragment;
        fragment.onEnterAmbient(bundle);
    }

    // Call to MapFragment.onExitAmbient()
    @Override
    public final void onExitAmbient(){
        // Mirrors the ambient entry above.
        super.onExitAmbient();
        MapFragment fragment = this.mapFragment;
        fragment.onExitAmbient();
    }

    // Set the map
    @Override
    public final void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        // Set google map
        if (this.googleMap == null) {
            // Only the first callback stores the map and moves the control; later callbacks skip
            // this block and only add a marker and move the camera.
            this.googleMap = googleMap;

            // View correction
            int marginRight = 255;

            int mZoomInId, mZoomOutId;
            mZoomInId = Integer.parseInt("1");   // Zoom in button id
            mZoomOutId = Integer.parseInt("5");  // Zoom out button id

            // The chain needs the fragment view and both ids to resolve; a missing view throws a
            // NullPointerException.
            View zoomInView = this.mapFragment.getView().findViewById(mZoomInId);
            View zoomInParent = (View) zoomInView.getParent();
            View zoomOutView = zoomInParent.findViewById(mZoomOutId);
            RelativeLayout.LayoutParams zoomInLayoutParams = (RelativeLayout.LayoutParams) zoomOutView.getLayoutParams();
            // Dropping the top rule and pinning to the bottom, with 255 right and 115 bottom
            // margins in pixels, moves the control to the lower right.
            zoomInLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            zoomInLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            zoomInLayoutParams.setMargins(0, 0, marginRight, 115);
        }

        // Default latitude and longitude when none were given
        if(latitude == 0 && longitude == 0) {
            // A pair of exactly 0 and 0 counts as "not given", so a real position at 0, 0 is also
            // replaced.
            latitude = 100;
            longitude = 100;
        }

        // Coordinate
        LatLng sydney = new LatLng(latitude, longitude);
        // Set zoom amount
        float zoomAmount = 2.0F;
        // Example: radius 3 gives zoom 12.75, while radius 7 falls to the default and keeps 2.0.
        switch(radius){
            case 0:
                zoomAmount = 9.8F;
                break;
            case 1:
                zoomAmount = 10.8F;
                break;
            case 2:
                zoomAmount = 11.75F;
                break;
            case 3:
                zoomAmount = 12.75F;
                break;
            case 4:
                zoomAmount = 13.75F;
                break;
            case 5:
                zoomAmount = 15.8F;
                break;
            case 6:
                zoomAmount = 16.8F;
                break;
            case 15:
                zoomAmount = 13.25F;
                break;
            default:
                break;
        }
        if (AppLifecycle.isDebug) {
            new StringBuilder("onMapReady() latitude: ").append(latitude);
            new StringBuilder("onMapReady() longitude: ").append(longitude);
            new StringBuilder("onMapReady() radius: ").append(radius);
        }

        // Set marker
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(sydney);
        this.googleMap.addMarker(markerOptions);
        // Set camera position
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(sydney, zoomAmount);
        this.googleMap.moveCamera(cameraUpdate);
        // Set UI
        UiSettings uiSettings = this.googleMap.getUiSettings();
        uiSettings.setCompassEnabled(true);
        uiSettings.setZoomControlsEnabled(true);
    }

    // When on pause, exit this activity
    @Override public void onPause() {
        super.onPause();
        // LOG
        DebugLog.debug("MapActivity onPause()");
        // Because the activity finishes on pause, returning to the map needs a new launch with
        // fresh extras.
        finish();
    }

    // Called when onCreate, method to initialize view and set google map
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity_main);

        // Get values from intent
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if(extras != null){
            // Bundle getters return 0 for missing keys, so extras without "mapRadius" set radius 0
            // and zoom 9.8 rather than the default 15.
            latitude = extras.getDouble("mapLati");
            longitude = extras.getDouble("mapLong");
            radius = extras.getInt("mapRadius");
        }

        // Request the map from the map view fragment
        this.mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_view);
        MapFragment fragment = this.mapFragment;
        // The map arrives later through onMapReady; mapFragment must be set here before any
        // ambient callback uses it.
        fragment.getMapAsync(this);

        // Turns on the ambient callbacks above, which forward to the fragment stored a few lines
        // earlier.
        setAmbientEnabled();
    }

    // Defers to the superclass
    @Override
    public final void onUpdateAmbient() {
        super.onUpdateAmbient();
    }
}
