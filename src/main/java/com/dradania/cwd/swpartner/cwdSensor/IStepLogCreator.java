/*
 * Parcelable.Creator for IStepLog. createFromParcel passes the parcel to IStepLog's Parcel
 * constructor, which must read fields in writeToParcel's order, and newArray returns nulls.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of IStepLog: rebuilds one from a Parcel in writeToParcel's order.
 */
class IStepLogCreator implements Parcelable.Creator<IStepLog>
{

  @Override
  public IStepLog createFromParcel(Parcel parcel)
  {
    return new IStepLog(parcel);
  }

  @Override
  public IStepLog[] newArray(int size)
  {
    return new IStepLog[size];
  }
}
