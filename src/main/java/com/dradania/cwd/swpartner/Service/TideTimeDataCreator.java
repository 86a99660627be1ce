/*
 * Android's Parcel machinery gets two factories for TideTimeData here: single objects come from
 * TideTimeData's Parcel constructor, and arrays are returned with null slots for typed-array reads
 * to fill.
 */
package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of TideTimeData: rebuilds one from a Parcel in writeToParcel's order.
 */
class TideTimeDataCreator implements Parcelable.Creator<TideTimeData> {

    @Override
    public TideTimeData createFromParcel(Parcel parcel) {
        return new TideTimeData(parcel);
    }

    @Override
    public TideTimeData[] newArray(int size) {
        return new TideTimeData[size];
    }
}
