package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Pressure sample; the write and read order must stay the same.
 */
public class IPressure
  implements Parcelable, Serializable
{
  public static final Parcelable.Creator CREATOR = new IPressureCreator();
  public float pressure;
  public ISensorTime time = new ISensorTime();

  public IPressure()
  {
  }

  /**
   * Reads pressure and then time, matching writeToParcel; reordering either side mixes up the
   * fields.
   */
  public IPressure(Parcel paramParcel)
  {
    this.pressure = paramParcel.readFloat();
    this.time = ((ISensorTime)paramParcel.readSerializable());
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeFloat(this.pressure);
    paramParcel.writeSerializable(this.time);
  }
}
