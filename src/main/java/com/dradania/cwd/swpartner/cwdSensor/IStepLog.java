/*
 * Bundles an array of IStepCounter entries with start and end times, so a step log travels in one
 * Parcel.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

public class IStepLog
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new IStepLogCreator();
  public ISensorTime endTime = new ISensorTime();
  public IStepCounter[] step;
  public ISensorTime startTime = new ISensorTime();

  public IStepLog()
  {
  }

  public IStepLog(Parcel in)
  {
    this.startTime = ((ISensorTime)in.readSerializable());
    this.endTime = ((ISensorTime)in.readSerializable());
    // Each entry is rebuilt through IStepCounter.CREATOR, and a null array comes back as null
    // rather than empty.
    this.step = ((IStepCounter[])in.createTypedArray(IStepCounter.CREATOR));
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
    // Passes the caller's flags on to each entry's writeToParcel.
    dest.writeTypedArray(this.step, flags);
  }
}
