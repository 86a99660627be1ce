package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable with ten fields whose write order and read order must stay identical.
 */
public class ISunlight
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new ISunlightCreator();
  public byte[] rise;
  public float riseDir;
  public byte[] riseTwilAst;
  public byte[] riseTwilCiv;
  public byte[] riseTwilNau;
  public byte[] set;
  public float setDir;
  public byte[] setTwilAst;
  public byte[] setTwilCiv;
  public byte[] setTwilNau;

  public ISunlight()
  {
  }

  /**
   * Order is rise, set, riseDir, setDir, then riseTwilAst, riseTwilNau and riseTwilCiv, then the
   * set fields in the same pattern.
   */
  public ISunlight(Parcel paramParcel)
  {
    // createByteArray gives null when a null array was written, so every array field may be null.
    this.rise = paramParcel.createByteArray();
    this.set = paramParcel.createByteArray();
    this.riseDir = paramParcel.readFloat();
    this.setDir = paramParcel.readFloat();
    this.riseTwilAst = paramParcel.createByteArray();
    this.riseTwilNau = paramParcel.createByteArray();
    this.riseTwilCiv = paramParcel.createByteArray();
    this.setTwilAst = paramParcel.createByteArray();
    this.setTwilNau = paramParcel.createByteArray();
    this.setTwilCiv = paramParcel.createByteArray();
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeByteArray(this.rise);
    paramParcel.writeByteArray(this.set);
    paramParcel.writeFloat(this.riseDir);
    paramParcel.writeFloat(this.setDir);
    paramParcel.writeByteArray(this.riseTwilAst);
    paramParcel.writeByteArray(this.riseTwilNau);
    paramParcel.writeByteArray(this.riseTwilCiv);
    paramParcel.writeByteArray(this.setTwilAst);
    paramParcel.writeByteArray(this.setTwilNau);
    paramParcel.writeByteArray(this.setTwilCiv);
  }
}
