/*
 * Rebuilds TideData objects from a Parcel through the TideData(Parcel) constructor.
 */
package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of TideData: rebuilds one from a Parcel in writeToParcel's order.
 */
class TideDataCreator implements Parcelable.Creator<TideData> {

    @Override
    public TideData createFromParcel(Parcel parcel) {
        return new TideData(parcel);
    }

    @Override
    public TideData[] newArray(int size) {
        // Returns an array of nulls of the given size for Parcel to fill.
        return new TideData[size];
    }
}
