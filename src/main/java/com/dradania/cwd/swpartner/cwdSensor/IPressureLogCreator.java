/*
 * Parcelable.Creator for IPressureLog. createFromParcel passes the parcel to IPressureLog's Parcel
 * constructor, which must read fields in writeToParcel's order, and newArray returns nulls.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of IPressureLog: rebuilds one from a Parcel in writeToParcel's order.
 */
class IPressureLogCreator implements Parcelable.Creator<IPressureLog>
{

  @Override
  public IPressureLog createFromParcel(Parcel parcel)
  {
    return new IPressureLog(parcel);
  }

  @Override
  public IPressureLog[] newArray(int size)
  {
    return new IPressureLog[size];
  }
}
