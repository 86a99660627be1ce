/*
 * Carries one sensor reading across processes as a Parcelable: an int ID from CwdSensor plus an
 * untyped payload. writeToParcel and the Parcel constructor both use the order ID then value, and
 * Android rebuilds instances through the static CREATOR.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Parcel;
import android.os.Parcelable;

public class CwdSensorEvent
    implements Parcelable
{

    public CwdSensorEvent()
    {
    }

    public CwdSensorEvent(Parcel parcel)
    {
        sensorID = parcel.readInt();
        // readValue needs a class loader that can find the payload classes; this read must stay in
        // step with writeToParcel.
        sensorData = parcel.readValue(getClass().getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public Object getObject()
    {
        return sensorData;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeInt(sensorID);
        parcel.writeValue(sensorData);
    }

    public static final android.os.Parcelable.Creator CREATOR;
    public int sensorID;
    public Object sensorData;


    static 
    {
        CREATOR = new CwdSensorEventCreator();
    }
}
