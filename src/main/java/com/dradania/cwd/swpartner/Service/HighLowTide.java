package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

/* File contains the High Low tide info data */
public class HighLowTide implements Parcelable {
    /**
     * Always four bytes after construction.
     */
    public byte[] tideData = new byte[4];
    public float height;
    public static final Parcelable.Creator CREATOR = new HighLowTideCreator();

    // Constructor for High low tide info
    public HighLowTide() {
        resetFields();
    }

    // Read data from parcel
    public HighLowTide(Parcel parcel) {
        resetFields();
        // readByteArray throws unless the parcel holds exactly four bytes. Bytes are read before
        // the height, the same order writeToParcel uses.
        parcel.readByteArray(this.tideData);
        this.height = parcel.readFloat();
    }

    // Sets all values to 0
    private void resetFields() {
        this.tideData = new byte[4];
        this.height = 0.0f;
    }

    // Returns 0
    public int describeContents() {
        return 0;
    }

    // Writes data to parcel
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeByteArray(this.tideData);
        parcel.writeFloat(this.height);
    }
}
