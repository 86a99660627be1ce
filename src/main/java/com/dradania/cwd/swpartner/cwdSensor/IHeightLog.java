/*
 * Bundles an array of IHeight samples with start and end times, so a whole height log travels in
 * one Parcel.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

public class IHeightLog
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new IHeightLogCreator();
  public ISensorTime endTime = new ISensorTime();
  public IHeight[] height;
  public ISensorTime startTime = new ISensorTime();

  public IHeightLog()
  {
  }

  public IHeightLog(Parcel in)
  {
    this.startTime = ((ISensorTime)in.readSerializable());
    this.endTime = ((ISensorTime)in.readSerializable());
    // Each element is rebuilt through IHeight.CREATOR, and a null array comes back as null rather
    // than empty.
    this.height = ((IHeight[])in.createTypedArray(IHeight.CREATOR));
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
    dest.writeTypedArray(this.height, 0);
  }
}
