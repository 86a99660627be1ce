/*
 * Lets a Parcel rebuild HighLowTideTime objects through HighLowTideTime's Parcel constructor;
 * newArray makes the empty array that typed-array reads fill.
 */
package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of HighLowTideTime: rebuilds one from a Parcel in writeToParcel's order.
 */
class HighLowTideTimeCreator implements Parcelable.Creator<HighLowTideTime> {

    @Override
    public HighLowTideTime createFromParcel(Parcel parcel) {
        return new HighLowTideTime(parcel);
    }

    @Override
    public HighLowTideTime[] newArray(int size) {
        return new HighLowTideTime[size];
    }
}
