/*
 * Plain holder with the same ten fields as ISunlight, but with no Parcelable or Serializable
 * support.
 */
package com.dradania.cwd.swpartner.cwdSensor;

public class Sunlight
{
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
}
