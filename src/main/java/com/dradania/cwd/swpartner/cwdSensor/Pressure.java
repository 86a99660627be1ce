/*
 * Plain pressure reading with its time stamp, with no marshalling code.
 */
package com.dradania.cwd.swpartner.cwdSensor;

public class Pressure
{
  public float pressure;
  public ISensorTime time = new ISensorTime();
}
