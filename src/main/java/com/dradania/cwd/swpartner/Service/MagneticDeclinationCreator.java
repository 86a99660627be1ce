/*
 * Rebuilds MagneticDeclination objects from a Parcel for Android's Parcelable machinery; all field
 * reading is left to the MagneticDeclination(Parcel) constructor.
 */
package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of MagneticDeclination: rebuilds one from a Parcel in writeToParcel's order.
 */
class MagneticDeclinationCreator implements Parcelable.Creator<MagneticDeclination> {

    @Override
    public MagneticDeclination createFromParcel(Parcel parcel) {
        return new MagneticDeclination(parcel);
    }

    @Override
    public MagneticDeclination[] newArray(int size) {
        // Returns an array of nulls of the requested size, which Parcel then fills.
        return new MagneticDeclination[size];
    }
}
