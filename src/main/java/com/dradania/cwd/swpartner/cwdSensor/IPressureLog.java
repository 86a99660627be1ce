/*
 * Bundles an array of IPressure readings with start and end times, so a pressure log travels in
 * one Parcel.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

public class IPressureLog
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new IPressureLogCreator();
  public ISensorTime endTime = new ISensorTime();
  public IPressure[] pressure;
  public ISensorTime startTime = new ISensorTime();

  public IPressureLog()
  {
  }

  public IPressureLog(Parcel in)
  {
    this.startTime = ((ISensorTime)in.readSerializable());
    this.endTime = ((ISensorTime)in.readSerializable());
    // Each element is rebuilt through IPressure.CREATOR, and null elements and a null array are
    // restored as null.
    this.pressure = ((IPressure[])in.createTypedArray(IPressure.CREATOR));
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeSerializable(this.startTime);
    dest.writeSerializable(this.endTime);
    // The caller's flags are passed on to each element's writeToParcel.
    dest.writeTypedArray(this.pressure, flags);
  }
}
