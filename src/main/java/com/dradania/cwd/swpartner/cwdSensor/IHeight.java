/*
 * Holds one altitude sample with a property byte and a time stamp, and can be sent by Parcel or by
 * Java serialization.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class IHeight
  implements Parcelable, Serializable
{
  public static final Parcelable.Creator CREATOR = new IHeightCreator();
  public float altitude;
  public byte property;
  public ISensorTime time = new ISensorTime();

  public IHeight()
  {
  }

  /**
   * Reads in the order writeToParcel writes: float, byte, then the serialized time; changing one
   * side alone misreads the data.
   */
  public IHeight(Parcel in)
  {
    this.altitude = in.readFloat();
    this.property = in.readByte();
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
    dest.writeFloat(this.altitude);
    dest.writeByte(this.property);
    dest.writeSerializable(this.time);
  }
}
