/*
 * Parcelable.Creator for IPressure. createFromParcel hands the parcel to IPressure's Parcel
 * constructor, which must read fields in writeToParcel's order, and newArray returns nulls.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of IPressure: rebuilds one from a Parcel in writeToParcel's order.
 */
class IPressureCreator implements Parcelable.Creator<IPressure>
{

  @Override
  public IPressure createFromParcel(Parcel parcel)
  {
    return new IPressure(parcel);
  }

  @Override
  public IPressure[] newArray(int size)
  {
    return new IPressure[size];
  }
}
