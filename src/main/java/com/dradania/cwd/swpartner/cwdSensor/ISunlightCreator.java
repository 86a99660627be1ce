/*
 * Parcelable.Creator for ISunlight. createFromParcel passes the parcel to ISunlight's Parcel
 * constructor, which must read fields in writeToParcel's order, and newArray returns nulls.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of ISunlight: rebuilds one from a Parcel in writeToParcel's order.
 */
class ISunlightCreator implements Parcelable.Creator<ISunlight>
{

  @Override
  public ISunlight createFromParcel(Parcel parcel)
  {
    return new ISunlight(parcel);
  }

  @Override
  public ISunlight[] newArray(int size)
  {
    return new ISunlight[size];
  }
}
