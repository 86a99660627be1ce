/*
 * Carries two ints across process boundaries as a Parcelable. The Parcel constructor must read
 * them in the same order that writeToParcel writes them.
 */
package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * One activity segment of a personal meter log: its start and its length
 */
public class PersonalMeterActivitySegment implements Parcelable {
    public int start;
    public int length;
    public static final Parcelable.Creator CREATOR = new PersonalMeterActivitySegmentCreator();

    public PersonalMeterActivitySegment() {
    }

    /**
     * The read order must match writeToParcel: start, then length. Changing the order on one side
     * only would swap the two values.
     */
    public PersonalMeterActivitySegment(Parcel parcel) {
        this.start = parcel.readInt();
        this.length = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.start);
        parcel.writeInt(this.length);
    }
}
