/*
 * Carries rise and set data, made of eight byte arrays and two direction floats, across Binder as
 * a Parcelable.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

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
   * Reads in this order: rise, set, riseDir, setDir, then the rise arrays Ast, Nau and Civ, then
   * the set ones. This order differs from the declaration order and must mirror writeToParcel.
   */
  public ISunlight(Parcel in)
  {
    this.rise = in.createByteArray();
    this.set = in.createByteArray();
    this.riseDir = in.readFloat();
    this.setDir = in.readFloat();
    this.riseTwilAst = in.createByteArray();
    this.riseTwilNau = in.createByteArray();
    this.riseTwilCiv = in.createByteArray();
    this.setTwilAst = in.createByteArray();
    this.setTwilNau = in.createByteArray();
    this.setTwilCiv = in.createByteArray();
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    // A null array is written with a length of -1 and read back as null, so unset fields survive
    // the round trip.
    dest.writeByteArray(this.rise);
    dest.writeByteArray(this.set);
    dest.writeFloat(this.riseDir);
    dest.writeFloat(this.setDir);
    dest.writeByteArray(this.riseTwilAst);
    dest.writeByteArray(this.riseTwilNau);
    dest.writeByteArray(this.riseTwilCiv);
    dest.writeByteArray(this.setTwilAst);
    dest.writeByteArray(this.setTwilNau);
    dest.writeByteArray(this.setTwilCiv);
  }
}
