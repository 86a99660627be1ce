/*
 * Collects one pressure reading at a time under the service lock, which finish and MinuteLogTask
 * also take. onSensorChanged keeps a running mean of positive samples and calls finish once
 * defaultSensorCount is reached. finish, which PressureSampleTask also calls, marks the reading
 * done, publishes the pressure and, if requested, a height, then starts a notification thread for
 * pressureListenerName.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener2;

import com.dradania.cwd.swpartner.cwdSensor.IHeight;

import java.util.Calendar;

/**
 * Takes the pressure sensor's samples during a reading: the reading is their mean, done after
 * defaultSensorCount samples or when PressureSampleTask ends it.
 */
class PressureSensorListener implements SensorEventListener2
{
	final CwdSensorLogService service;

	PressureSensorListener(CwdSensorLogService service)
	{
		this.service = service;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		float value = event.values[0];
		synchronized (service)
		{
			// Samples that arrive outside a running reading, after it is done, or that are not
			// above 0 are dropped without being counted.
			if (service.pressureSampling == false || service.pressureTaskDone || value <= 0)
			{
				return;
			}
			service.pressureSampleCount++;
			if (service.pressureSampleCount == 1)
			{
				service.lastPressureSample = value;
			}
			else
			{
				// Keeps a running mean without a sum. With samples 1000 then 1002, the first sets
				// 1000 and the second adds (1002 - 1000) / 2, giving 1001.
				service.lastPressureSample += (value - service.lastPressureSample) / service.pressureSampleCount;
			}
			if (service.pressureSampleCount >= service.defaultSensorCount)
			{
				finish(service);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onFlushCompleted(Sensor sensor)
	{
	}

	/**
	 * Ends the running reading: sets the latest pressure (-1 without a sample) and, when asked
	 * for, the altitude from it, then sends the value to the listener that asked for it.
	 */
	static void finish(CwdSensorLogService service)
	{
		synchronized (service)
		{
			// pressureTaskDone makes a second call return without effect, whether the timer fires
			// after the count was reached or the other way round.
			if (service.pressureSampling == false || service.pressureTaskDone)
			{
				return;
			}
			service.pressureTaskDone = true;
			service.pressureSampleDone = service.pressureSampleCount > 0;
			float pressure = service.pressureSampleDone ? service.lastPressureSample : -1.0f;
			service.resetSensors();
			// The pressure and the height are timed to when the reading started, not to when it
			// finished.
			Calendar at = service.pressureStartTime;
			String zone = at.getTimeZone().getID();
			service.setLatestPressure(pressure, at.getTimeInMillis(), zone);
			if (service.pressureWithHeight)
			{
				CalibrationData calibration = CwdSensorLogService.calibration;
				IHeight height = new IHeight();
				if (pressure > 0)
				{
					height.property = 0;
					// A new maximum is stored only in the shared calibration in memory; nothing
					// here saves it.
					height.altitude = GraphBaseView.altitudeFromPressure(pressure, calibration.pressureAt0m, calibration.temperatureAt0m);
					if (height.altitude > calibration.maxHeight)
					{
						calibration.maxHeight = height.altitude;
					}
				}
				else
				{
					// A failed reading gets property -1, which HeightLog.maxHeight skips, and
					// altitude -1.
					height.property = -1;
					height.altitude = -1.0f;
				}
				CwdSensorLogService.setTimeToMinute(height.time, at.getTimeInMillis(), zone);
				service.latestHeight = height;
			}
			if (service.pressureListenerName != null)
			{
				// The listener is notified on a new thread, started while the lock is held, with
				// pressureSampleLimit passed as the sensor id.
				new LogRefreshTask(service, service.pressureListenerName, service.pressureSampleLimit).start();
			}
		}
	}
}
