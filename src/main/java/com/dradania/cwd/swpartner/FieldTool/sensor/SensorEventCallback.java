/*
 * A single-method callback through which sensor events reach one tool page.
 */
package com.dradania.cwd.swpartner.FieldTool.sensor;

import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;

/** Takes the sensor log service's events for a tool page (ToolFragment.CwdSensorListenerInfo). */
public interface SensorEventCallback {
    void onSensorEvent(CwdSensorEvent event);
}
