/*
 * Plain log of step counts bounded by start and end Calendar times.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import java.util.Calendar;

public class StepLog
{
  public Calendar endTime;
  public Calendar startTime;
  public int[] step;
}
