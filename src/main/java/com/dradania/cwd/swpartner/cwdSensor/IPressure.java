/*
 * Holds one pressure reading with its time stamp, and can be sent by Parcel or by Java
 * serialization.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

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
   * Reads the float first and then the serialized time, the same order writeToParcel uses.
   */
  public IPressure(Parcel in)
  {
    this.pressure = in.readFloat();
    this.time = ((ISensorTime)in.readSerializable());
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeFloat(this.pressure);
    dest.writeSerializable(this.time);
  }
}
