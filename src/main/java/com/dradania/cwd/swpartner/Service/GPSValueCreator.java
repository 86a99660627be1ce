/*
 * Lets a Parcel rebuild GPSValue objects through GPSValue's Parcel constructor; newArray makes the
 * empty array that typed-array reads fill.
 */
package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of GPSValue: rebuilds one from a Parcel in writeToParcel's order.
 */
class GPSValueCreator implements Parcelable.Creator<GPSValue> {

    @Override
    public GPSValue createFromParcel(Parcel parcel) {
        return new GPSValue(parcel);
    }

    @Override
    public GPSValue[] newArray(int size) {
        return new GPSValue[size];
    }
}
