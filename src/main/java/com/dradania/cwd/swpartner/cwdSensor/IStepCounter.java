/*
 * Holds one step count with its time stamp, and can be sent by Parcel or by Java serialization.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class IStepCounter
  implements Parcelable, Serializable
{
  public static final Parcelable.Creator CREATOR = new IStepCounterCreator();
  public int step;
  public ISensorTime time = new ISensorTime();

  public IStepCounter()
  {
  }

  /**
   * Reads the int first and then the serialized time, the same order writeToParcel uses.
   */
  public IStepCounter(Parcel in)
  {
    this.step = in.readInt();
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
    dest.writeInt(this.step);
    dest.writeSerializable(this.time);
  }
}
