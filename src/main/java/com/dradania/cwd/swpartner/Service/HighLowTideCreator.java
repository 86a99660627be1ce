/*
 * Lets a Parcel rebuild HighLowTide objects through HighLowTide's Parcel constructor; newArray
 * makes the empty array that typed-array reads fill.
 */
package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of HighLowTide: rebuilds one from a Parcel in writeToParcel's order.
 */
class HighLowTideCreator implements Parcelable.Creator<HighLowTide> {

    @Override
    public HighLowTide createFromParcel(Parcel parcel) {
        return new HighLowTide(parcel);
    }

    @Override
    public HighLowTide[] newArray(int size) {
        return new HighLowTide[size];
    }
}
