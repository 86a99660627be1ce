package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Series of height samples between two times, sent as start time, end time, then the typed array.
 */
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

  public IHeightLog(Parcel paramParcel)
  {
    this.startTime = ((ISensorTime)paramParcel.readSerializable());
    this.endTime = ((ISensorTime)paramParcel.readSerializable());
    // Gives null when a null array was written, so height may be null after unparceling.
    this.height = ((IHeight[])paramParcel.createTypedArray(IHeight.CREATOR));
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeSerializable(this.startTime);
    paramParcel.writeSerializable(this.endTime);
    paramParcel.writeTypedArray(this.height, 0);
  }
}
