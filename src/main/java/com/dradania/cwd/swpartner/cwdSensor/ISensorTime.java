/*
 * Crosses the binder by Java serialization, and both fields keep their defaults until the caller
 * fills them.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import java.io.Serializable;

/**
 * A time stamp as the service sends it: the instant, and the zone ID to read it in.
 */
public class ISensorTime
  implements Serializable
{
  public long timeMillis;
  public String timeZone;

  public ISensorTime()
  {
  }
}
