/*
 * Parcel reads of WatchFaceStatus go through these two factories: one object through
 * WatchFaceStatus's Parcel constructor, or an array of the requested size whose slots start null.
 */
package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of WatchFaceStatus: rebuilds one from a Parcel in writeToParcel's order.
 */
class WatchFaceStatusCreator implements Parcelable.Creator<WatchFaceStatus> {

    @Override
    public WatchFaceStatus createFromParcel(Parcel parcel) {
        return new WatchFaceStatus(parcel);
    }

    @Override
    public WatchFaceStatus[] newArray(int size) {
        return new WatchFaceStatus[size];
    }
}
