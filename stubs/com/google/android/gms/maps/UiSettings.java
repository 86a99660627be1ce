// Stand-in for Play services' Maps UiSettings: kept switches of the map's controls (see README "Stand-ins").
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * Starts disabled here; Play services enables zoom controls by default.
     */
    private boolean zoomControlsEnabled;
    private boolean compassEnabled = true;
    /** The map's view, told when a control is switched. */
    Runnable onChange;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        if (onChange != null) {
            onChange.run();
        }
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }
}
