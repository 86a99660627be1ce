/*
 * Parcelable.Creator for CwdSensorEvent. createFromParcel passes the parcel to the event's Parcel
 * constructor, which must read fields in the order writeToParcel wrote them, and newArray returns
 * an array of nulls.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of CwdSensorEvent: rebuilds one from a Parcel in writeToParcel's order.
 */
class CwdSensorEventCreator implements Parcelable.Creator<CwdSensorEvent>
{

  @Override
  public CwdSensorEvent createFromParcel(Parcel parcel)
  {
    return new CwdSensorEvent(parcel);
  }

  @Override
  public CwdSensorEvent[] newArray(int size)
  {
    return new CwdSensorEvent[size];
  }
}
