package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

// Holds the time and high and low tide information
public class HighLowTideTime implements Parcelable {
    public long time;
    public float height;
    public static final Parcelable.Creator CREATOR = new HighLowTideTimeCreator();

    // Constructor that resets tide height and time
    public HighLowTideTime() {
        this.resetFields();
    }

    // Constructor when there is data in the parcel
    public HighLowTideTime(Parcel parcel) {
        this.resetFields();
        // Reads must follow writeToParcel's order: a long, then a float. Swapping them would
        // misread the parcel.
        this.time = parcel.readLong();
        this.height = parcel.readFloat();
    }

    // Sets time and height to 0
    private void resetFields() {
        this.time = 0L;
        this.height = 0.0f;
    }

    // Returns 0
    public int describeContents() {
        return 0;
    }

    // Writes time and height to parcel
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeLong(this.time);
        parcel.writeFloat(this.height);
    }
}
