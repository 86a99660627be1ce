/*
 * Parcelable.Creator for IStepCounter. createFromParcel passes the parcel to IStepCounter's Parcel
 * constructor, which must read fields in writeToParcel's order, and newArray returns nulls.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of IStepCounter: rebuilds one from a Parcel in writeToParcel's order.
 */
class IStepCounterCreator implements Parcelable.Creator<IStepCounter>
{

  @Override
  public IStepCounter createFromParcel(Parcel parcel)
  {
    return new IStepCounter(parcel);
  }

  @Override
  public IStepCounter[] newArray(int size)
  {
    return new IStepCounter[size];
  }
}
