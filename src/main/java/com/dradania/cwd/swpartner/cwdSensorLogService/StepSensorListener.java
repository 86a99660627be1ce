/*
 * Passes each step counter event to updateStepCount on the thread that delivers it, and keeps no
 * state of its own.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Hands each step counter value (steps since the device booted) to the service.
 */
class StepSensorListener implements SensorEventListener
{
	final CwdSensorLogService service;

	StepSensorListener(CwdSensorLogService service)
	{
		this.service = service;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// The sensor reports the counter as a float, and the cast truncates it to an int.
		service.updateStepCount((int) event.values[0]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
