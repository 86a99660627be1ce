/*
 * Callback that CwdSensorManager stores when binding its log service.
 */
package com.dradania.cwd.swpartner.cwdSensor;

public interface CwdSensorLogListener
{

    public abstract void sensorLogCallBack();
}
