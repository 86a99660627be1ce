/*
 * Same shape as the tide record, but its high and low lists carry HighLowTideTime entries, and it
 * is passed between components as an Android Parcelable. writeToParcel writes name, time, type,
 * heights, the high list, the low list and flags, and the Parcel constructor reads them back in
 * that same order after reset has built empty containers.
 */
package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TideTimeData implements Parcelable {
    public static final Parcelable.Creator CREATOR = new TideTimeDataCreator();
    public List heights;
    public List<HighLowTideTime> highTides;
    public List<HighLowTideTime> lowTides;
    public boolean[] flags;
    public String name;
    public long time;
    public int type;

    public TideTimeData() {
        reset();
    }

    public TideTimeData(Parcel parcel) {
        reset();
        this.name = parcel.readString();
        this.time = parcel.readLong();
        this.type = parcel.readInt();
        parcel.readList(this.heights, Float.class.getClassLoader());
        parcel.readList(this.highTides, HighLowTideTime.class.getClassLoader());
        parcel.readList(this.lowTides, HighLowTideTime.class.getClassLoader());
        // This read works only because reset allocated a one-element array; a sender that replaced
        // flags with a longer array would make it fail on the length mismatch.
        parcel.readBooleanArray(this.flags);
    }

    private void reset() {
        this.name = null;
        this.time = 0L;
        this.type = 0;
        this.heights = new ArrayList();
        this.highTides = new ArrayList();
        this.lowTides = new ArrayList();
        this.flags = new boolean[1];
        this.flags[0] = false;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int pFlags) {
        parcel.writeString(this.name);
        parcel.writeLong(this.time);
        parcel.writeInt(this.type);
        parcel.writeList(this.heights);
        parcel.writeList(this.highTides);
        parcel.writeList(this.lowTides);
        parcel.writeBooleanArray(this.flags);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }
}
