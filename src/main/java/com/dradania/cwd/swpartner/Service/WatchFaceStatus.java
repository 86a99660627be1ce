/*
 * Describes a watch-face layout as a width, a three-entry parts array, an offset and a count, and
 * sends it over an Android Parcel in the order width, parts, offset, count. setStyle rebuilds
 * every field from a style number, replacing whatever reset or a parcel supplied.
 */
package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

public class WatchFaceStatus implements Parcelable {
    public static final Parcelable.Creator CREATOR = new WatchFaceStatusCreator();
    public int[] parts;
    public int width;
    public int offset;
    public int count;

    public WatchFaceStatus() {
        reset();
    }

    public WatchFaceStatus(Parcel parcel) {
        reset();
        this.width = parcel.readInt();
        // reset sized parts to three, so the incoming array must also have three entries.
        parcel.readIntArray(this.parts);
        this.offset = parcel.readInt();
        this.count = parcel.readInt();
    }

    private void reset() {
        this.width = 20;
        this.parts = new int[3];
        this.offset = 0;
        this.count = 1;
    }

    public final void setStyle(int pStyle) {
        this.width = 20;
        this.parts = new int[3];
        for (int i = 0; i < 3; i++) {
            this.parts[i] = 10;
        }
        this.offset = 0;
        this.count = 1;
        // Each case starts from parts {10,10,10}, width 20, offset 0 and count 1. Style 1 gives
        // {1,2,10}, style 2 gives {1,2,0} with offset 5, style 7 gives {3,2,10}, and any other
        // value keeps the defaults.
        switch (pStyle) {
            case 1:
                this.parts[0] = 1;
                this.parts[1] = 2;
                return;
            case 2:
                this.parts[0] = 1;
                this.parts[1] = 2;
                this.parts[2] = 0;
                this.offset = 5;
                return;
            case 3:
            case 4:
            case 5:
            case 6:
            default:
                return;
            case 7:
                this.parts[0] = 3;
                this.parts[1] = 2;
                return;
        }
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int pFlags) {
        parcel.writeInt(this.width);
        parcel.writeIntArray(this.parts);
        parcel.writeInt(this.offset);
        parcel.writeInt(this.count);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }
}
