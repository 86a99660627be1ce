/*
 * Holds its two values in mutable fields that start at face 0 with the altimeter off; they are set
 * after construction, one setter each.
 */
package com.dradania.cwd.swpartner.Service.appdata;

/**
 * Altimeter flag of one watch face, an element of SessionData's groups.
 */
public final class ServiceCommandA {

    int watchFaceId = 0;
    boolean altiSettings = false;

    public ServiceCommandA() {
    }

    public void setWatchFaceId(int watchFaceId) {
        this.watchFaceId = watchFaceId;
    }

    public int getWatchFaceId() {
        return watchFaceId;
    }

    public void setAltiSettings(boolean altiSettings) {
        this.altiSettings = altiSettings;
    }

    public boolean getAltiSettings() {
        return altiSettings;
    }
}
