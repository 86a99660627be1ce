/*
 * Parcelable.Creator for IHeight. createFromParcel passes the parcel to IHeight's Parcel
 * constructor, which must read in writeToParcel's order, and newArray returns nulls.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of IHeight: rebuilds one from a Parcel in writeToParcel's order.
 */
class IHeightCreator implements Parcelable.Creator<IHeight>
{

  @Override
  public IHeight createFromParcel(Parcel parcel)
  {
    return new IHeight(parcel);
  }

  @Override
  public IHeight[] newArray(int size)
  {
    return new IHeight[size];
  }
}
