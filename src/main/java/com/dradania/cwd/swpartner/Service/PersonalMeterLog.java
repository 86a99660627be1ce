package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/*
 * Class containing personal meter log information
 */
public class PersonalMeterLog implements Parcelable {
    public int count;
    /**
     * The list's size is never checked against count. Each is written and read on its own.
     */
    public List entries;
    public static final Parcelable.Creator CREATOR = new PersonalMeterLogCreator();

    /* Constructor that resets all fields */
    public PersonalMeterLog() {
        this.resetFields();
    }

    // Constructor that is called if there is data in parcel
    public PersonalMeterLog(Parcel parcel) {
        this.resetFields();
        this.count = parcel.readInt();
        // readList appends to the fresh empty list. It uses PersonalMeterActivitySegment's class
        // loader to rebuild the elements.
        parcel.readList(this.entries, PersonalMeterActivitySegment.class.getClassLoader());
    }

    /* Resets the count and the entry list */
    private void resetFields() {
        this.count = 0;
        this.entries = new ArrayList();
    }

    // Returns 0
    public int describeContents() {
        return 0;
    }

    // Write the information to the parcel
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeInt(this.count);
        parcel.writeList(this.entries);
    }
}
