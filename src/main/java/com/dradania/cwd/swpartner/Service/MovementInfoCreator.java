/*
 * Rebuilds MovementInfo objects from a Parcel, leaving all field reading to the
 * MovementInfo(Parcel) constructor.
 */
package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of MovementInfo: rebuilds one from a Parcel in writeToParcel's order.
 */
class MovementInfoCreator implements Parcelable.Creator<MovementInfo> {

    @Override
    public MovementInfo createFromParcel(Parcel parcel) {
        return new MovementInfo(parcel);
    }

    @Override
    public MovementInfo[] newArray(int size) {
        // Returns an array of nulls of the given size for Parcel to fill.
        return new MovementInfo[size];
    }
}
