/*
 * Plain log of pressure values bounded by start and end Calendar times.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import java.util.Calendar;

public class PressureLog
{
  public Calendar endTime;
  public float[] pressure;
  public Calendar startTime;
}
