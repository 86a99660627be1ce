/*
 * Public altitude reading with a property byte, filled field by field from the service's IHeight
 * by the manager and the event listener.
 */
package com.dradania.cwd.swpartner.cwdSensor;

public class Height
{

    public Height()
    {
    }

    public float altitude;
    public byte property;
}
