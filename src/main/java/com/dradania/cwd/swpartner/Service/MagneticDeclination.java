package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

/* Magnetic struct(timestamp and value) */
public class MagneticDeclination implements Parcelable {
    public float declination;
    public long timestamp;
    public static final Parcelable.Creator CREATOR = new MagneticDeclinationCreator();

    // Constructor
    public MagneticDeclination() {
        this.resetFields();
    }

    // Constructor that is called when there is something in the parcel
    public MagneticDeclination(Parcel parcel) {
        this.resetFields();
        // Read order mirrors writeToParcel: float, then long.
        this.declination = parcel.readFloat();
        this.timestamp = parcel.readLong();
    }
    // Sets declination to 0 and timestamp to -1
    private void resetFields() {
        this.declination = 0.0f;
        // A new instance has timestamp -1, not 0. Reading from a parcel always overwrites it.
        this.timestamp = -1L;
    }
    // Returns 0
    public int describeContents() {
        return 0;
    }
    // Write the data to the parcel
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeFloat(this.declination);
        parcel.writeLong(this.timestamp);
    }
}
