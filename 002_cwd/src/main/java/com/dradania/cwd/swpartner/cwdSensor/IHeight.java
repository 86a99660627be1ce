package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Height sample; writeToParcel and the Parcel constructor must keep the same field order.
 */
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

  public IHeight(Parcel paramParcel)
  {
    this.altitude = paramParcel.readFloat();
    this.property = paramParcel.readByte();
    // time is carried as a Java-serialized object rather than as parcel fields.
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
    paramParcel.writeFloat(this.altitude);
    paramParcel.writeByte(this.property);
    paramParcel.writeSerializable(this.time);
  }
}
