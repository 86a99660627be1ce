/*
 * Time-bounded series of Height samples that CwdSensorManager refills in place on each log
 * request.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import java.util.Calendar;

public class HeightLog
{

    public HeightLog()
    {
    }

    public Calendar endTime;
    public Height height[];
    public Calendar startTime;
}
