/*
 * Parcelable.Creator for IHeightLog. createFromParcel hands the parcel to IHeightLog's Parcel
 * constructor, which must read in writeToParcel's order, and newArray returns nulls.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of IHeightLog: rebuilds one from a Parcel in writeToParcel's order.
 */
class IHeightLogCreator implements Parcelable.Creator<IHeightLog>
{

  @Override
  public IHeightLog createFromParcel(Parcel parcel)
  {
    return new IHeightLog(parcel);
  }

  @Override
  public IHeightLog[] newArray(int size)
  {
    return new IHeightLog[size];
  }
}
