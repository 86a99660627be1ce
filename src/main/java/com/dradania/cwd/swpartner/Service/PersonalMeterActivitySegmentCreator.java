/*
 * Rebuilds PersonalMeterActivitySegment objects from a Parcel by calling its Parcel constructor.
 */
package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of PersonalMeterActivitySegment: rebuilds one from a Parcel in writeToParcel's order.
 */
class PersonalMeterActivitySegmentCreator implements Parcelable.Creator<PersonalMeterActivitySegment> {

    @Override
    public PersonalMeterActivitySegment createFromParcel(Parcel parcel) {
        return new PersonalMeterActivitySegment(parcel);
    }

    @Override
    public PersonalMeterActivitySegment[] newArray(int size) {
        // Returns an array of nulls of the given size, ready for Parcel to fill with segments.
        return new PersonalMeterActivitySegment[size];
    }
}
