package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

/* GPS value class that can be passed in a parcel */
public class GPSValue implements Parcelable {
    /**
     * Always holds three values after construction.
     */
    public double[] coordinates;
    public long timestamp;
    public int accuracy;
    public static final Creator CREATOR = new GPSValueCreator();

    /* Constructor sets all fields to 0 */
    public GPSValue() {
        resetFields();
    }

    // Reconstructing from parcel
    public GPSValue(Parcel parcel) {
        resetFields();
        // readDoubleArray fills the existing array and throws if the parcel's length is not 3. The
        // read order must match writeToParcel.
        parcel.readDoubleArray(this.coordinates);
        this.timestamp = parcel.readLong();
        this.accuracy = parcel.readInt();
    }

    private void resetFields() {
        this.coordinates = new double[3];
        this.timestamp = 0;
        this.accuracy = 0;
    }

    // Returns 0
    public int describeContents() {
        return 0;
    }

    // Write to parcel
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeDoubleArray(this.coordinates);
        parcel.writeLong(this.timestamp);
        parcel.writeInt(this.accuracy);
    }
}
