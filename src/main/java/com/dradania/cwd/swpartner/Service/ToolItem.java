/*
 * Carries three parallel ten-slot arrays (ids, enabled flags and statuses) through an Android
 * Parcel, written and read back in the order ids, enabled, statuses.
 */
package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

public class ToolItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ToolItemCreator();
    public int[] ids = new int[10];
    public boolean[] enabled = new boolean[10];
    public int[] statuses = new int[10];

    public ToolItem() {
        reset();
    }

    public ToolItem(Parcel parcel) {
        reset();
        // The arrays are filled in place, so the parcel must hold arrays of exactly ten entries,
        // the size set where the fields are declared.
        parcel.readIntArray(this.ids);
        parcel.readBooleanArray(this.enabled);
        parcel.readIntArray(this.statuses);
    }

    private void reset() {
        for (int i = 0; i < 9; i++) {
            this.ids[i] = 0;
            this.enabled[i] = false;
            this.statuses[i] = 0;
        }
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int pFlags) {
        parcel.writeIntArray(this.ids);
        parcel.writeBooleanArray(this.enabled);
        parcel.writeIntArray(this.statuses);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }
}
