/*
 * Plain step count with its time stamp, with no marshalling code.
 */
package com.dradania.cwd.swpartner.cwdSensor;

public class StepCounter
{
  public int step;
  public ISensorTime time = new ISensorTime();
}
