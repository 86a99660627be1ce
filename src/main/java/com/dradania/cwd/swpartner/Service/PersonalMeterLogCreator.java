/*
 * Rebuilds PersonalMeterLog objects from a Parcel through the PersonalMeterLog(Parcel)
 * constructor.
 */
package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of PersonalMeterLog: rebuilds one from a Parcel in writeToParcel's order.
 */
class PersonalMeterLogCreator implements Parcelable.Creator<PersonalMeterLog> {

    @Override
    public PersonalMeterLog createFromParcel(Parcel parcel) {
        return new PersonalMeterLog(parcel);
    }

    @Override
    public PersonalMeterLog[] newArray(int size) {
        // Returns an array of nulls of the given size for Parcel to fill.
        return new PersonalMeterLog[size];
    }
}
