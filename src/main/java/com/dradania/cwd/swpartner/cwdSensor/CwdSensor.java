/*
 * Integer IDs for sensor types, carried in CwdSensorEvent.sensorID; CwdSensorEventListener
 * switches on them to choose how each payload is converted.
 */
package com.dradania.cwd.swpartner.cwdSensor;

public final class CwdSensor
{

    public CwdSensor()
    {
    }

    public static final int TYPE_HEIGHT = 2;
    public static final int TYPE_MOONAGE = 5;
    public static final int TYPE_PRESSURE = 1;
    public static final int TYPE_STEP_COUNTER = 6;
    public static final int TYPE_SUNLIGHT = 3;
    public static final int TYPE_SUNLIGHT_HOME = 7;
}
