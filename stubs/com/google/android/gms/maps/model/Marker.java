// Stand-in for Play services' Maps Marker: a marker kept by its GoogleMap (see README "Stand-ins").
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> map;
    private LatLng position;
    private String title;

    /** Made by GoogleMap.addMarker; map is the GoogleMap's marker list, which remove() leaves. */
    public Marker(MarkerOptions options, Collection<Marker> map) {
        this.map = map;
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        // Accepts null, unlike Play services, which throws for a null position.
        position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        map.remove(this);
    }
}
