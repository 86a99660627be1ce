/*
 * Android's Parcel gets its two factories for ToolItem here: single objects come through
 * ToolItem's Parcel constructor, and arrays come back as null slots of the requested size.
 */
package com.dradania.cwd.swpartner.Service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of ToolItem: rebuilds one from a Parcel in writeToParcel's order.
 */
class ToolItemCreator implements Parcelable.Creator<ToolItem> {

    @Override
    public ToolItem createFromParcel(Parcel parcel) {
        return new ToolItem(parcel);
    }

    @Override
    public ToolItem[] newArray(int size) {
        return new ToolItem[size];
    }
}
