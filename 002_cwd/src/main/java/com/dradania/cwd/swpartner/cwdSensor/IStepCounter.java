package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Step count sample; the write and read order must stay the same.
 */
public class IStepCounter
  implements Parcelable, Serializable
{
  public static final Parcelable.Creator CREATOR = new IStepCounterCreator();
  public int step;
  public ISensorTime time = new ISensorTime();

  public IStepCounter()
  {
  }

  public IStepCounter(Parcel paramParcel)
  {
    // Reads step and then time, matching writeToParcel; reordering either side mixes up the
    // fields.
    this.step = paramParcel.readInt();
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
    paramParcel.writeInt(this.step);
    paramParcel.writeSerializable(this.time);
  }
}
