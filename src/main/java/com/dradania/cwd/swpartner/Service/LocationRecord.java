/*
 * Plain holder for one position fix, with every field except owner left mutable so a record can be
 * updated in place.
 */
package com.dradania.cwd.swpartner.Service;

/**
 * One position fix that GpsTracker keeps in its sample window and as its last record. range and
 * calcSpeed are filled once a previous record is known.
 */
class LocationRecord {
    /**
     * The tracker the record belongs to; this is the only field fixed at construction.
     */
    final GpsTracker owner;
    double latitude;
    double longitude;
    double altitude;
    float range;
    float calcSpeed;
    long time;
    float accuracy;

    LocationRecord(GpsTracker owner, double latitude, double longitude, double altitude, float range,
            float calcSpeed, long time, float accuracy) {
        this.owner = owner;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.range = range;
        this.calcSpeed = calcSpeed;
        this.time = time;
        this.accuracy = accuracy;
    }
}
