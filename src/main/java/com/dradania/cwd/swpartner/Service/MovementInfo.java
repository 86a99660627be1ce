package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

/* Content includes all the movement information */
public class MovementInfo implements Parcelable {
    public float speed;
    public float heading;
    public static final Parcelable.Creator CREATOR = new MovementInfoCreator();

    // Default constructor
    public MovementInfo() {
        this.resetFields();
    }

    // Sets values when it is from parcel
    public MovementInfo(Parcel parcel) {
        this.resetFields();
        // Both fields are floats, so swapping this order against writeToParcel would silently
        // exchange speed and heading.
        this.speed = parcel.readFloat();
        this.heading = parcel.readFloat();
    }

    // Sets all vales to 0
    private void resetFields() {
        this.speed = 0.0f;
        this.heading = 0.0f;
    }

    // Returns 0
    public int describeContents() {
        return 0;
    }

    // Write data into parcel
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeFloat(this.speed);
        parcel.writeFloat(this.heading);
    }
}
