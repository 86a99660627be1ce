/*
 * Gives the setting tasks access to the watch service's live DataStore. The dataStore field may be
 * null; each setter then does nothing, and refresh asks the watch service to supply one. A colour
 * value goes to one of ten layout fields chosen by face id, and small meters go to three fields of
 * face 1, 2 or 7.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;
import android.content.Intent;

/**
 * Hands the phone's face and home-town settings to the watch service's DataStore (the listener
 * service keeps them in the preferences, from which a new DataStore starts).
 */
final class SettingWearManager {
    private static SettingWearManager instance = new SettingWearManager();
    /**
     * Assigned from outside this class; null until the watch service hands one over.
     */
    DataStore dataStore;
    boolean initialized;
    long initTime;
    /** The watch service's application context, kept once initialisation ran. */
    Context context;

    static SettingWearManager getInstance() {
        return instance;
    }

    /** Without a DataStore, asks the watch service to hand its own over again (extra 2). */
    void refresh() {
        // A context is needed to start the service, so before context is set, nothing happens even
        // when no DataStore exists.
        if (dataStore == null && context != null) {
            context.startService(new Intent(context, SmartPlusWearMainService.class)
                    .setAction("check_datastore_action").putExtra("extra_check_datastore", 2));
        }
    }

    void setHomeTown(String homeTown) {
        if (dataStore != null) {
            dataStore.homeTown = homeTown;
        }
    }

    /**
     * Only the colour reaches the DataStore; the setting time lives in the preferences that
     * PairValueTask writes.
     */
    void setColorVariation(int faceId, int color, long time) {
        if (dataStore != null) {
            applyColor(dataStore, faceId, color);
        }
    }

    void setSmallMeter(int faceId, int meter1, int meter2, int meter3, long time) {
        if (dataStore != null) {
            applyMeters(dataStore, faceId, meter1, meter2, meter3);
        }
    }

    void applyColor(DataStore store, int faceId, int color) {
        // The face id picks the field: 0 goes to layout0 and 9 to layout9, while any other id
        // leaves the store unchanged.
        switch (faceId) {
            case 0: store.layout0 = color; break;
            case 1: store.layout1 = color; break;
            case 2: store.layout2 = color; break;
            case 3: store.layout3 = color; break;
            case 4: store.layout4 = color; break;
            case 5: store.layout5 = color; break;
            case 6: store.layout6 = color; break;
            case 7: store.layout7 = color; break;
            case 8: store.layout8 = color; break;
            case 9: store.layout9 = color; break;
            default: break;
        }
    }

    /** Only faces 1, 2 and 7 have small meters. */
    void applyMeters(DataStore store, int faceId, int meter1, int meter2, int meter3) {
        // meter1, meter2 and meter3 go to Part1, Part2 and Part3 of the face; any other id leaves
        // the store unchanged.
        if (faceId == 1) {
            store.face1Part1 = meter1;
            store.face1Part2 = meter2;
            store.face1Part3 = meter3;
        } else if (faceId == 2) {
            store.face2Part1 = meter1;
            store.face2Part2 = meter2;
            store.face2Part3 = meter3;
        } else if (faceId == 7) {
            store.face7Part1 = meter1;
            store.face7Part2 = meter2;
            store.face7Part3 = meter3;
        }
    }
}
