/*
 * Waits for the pressure reading to end, then appends this minute's pressure, height and step
 * values while holding the service lock that PressureSensorListener also takes. After the lock is
 * released, it notifies the pressure and height listeners on this same thread.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import com.dradania.cwd.swpartner.cwdSensor.CwdSensor;
import com.dradania.cwd.swpartner.cwdSensor.IStepCounter;

import java.util.Calendar;

/**
 * The minute's log: once the pressure reading started for this minute is done, adds the pressure,
 * the altitude and the step count to their logs, filling the minutes missed while the watch
 * dozed, and sends pressure and altitude to their listeners.
 */
class MinuteLogTask extends Thread
{
	final CwdSensorLogService service;
	final Calendar now;

	MinuteLogTask(CwdSensorLogService service, Calendar now)
	{
		this.service = service;
		this.now = now;
	}

	@Override
	public void run()
	{
		// The reading ends within its 500 ms timer.
		for (int i = 0; i < 40 && service.pressureSampling; i++)
		{
			// Each pass sleeps 50 ms for at most 40 passes, so the wait is capped at 2 s. An
			// interrupt ends the task with nothing logged.
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
		// Holding the service lock keeps finish from replacing latestPressure or latestHeight
		// while they are being logged.
		synchronized (service)
		{
			if (service.latestPressure != null)
			{
				service.addPressureLog(service.latestPressure);
				service.takePressureSnapshot();
			}
			if (service.latestHeight != null)
			{
				service.addHeightLog(service.latestHeight);
			}
			if (service.latestStep != null)
			{
				// A new entry that carries only the count, timed to the minute of now rather than
				// to the moment the count was read.
				IStepCounter step = new IStepCounter();
				step.step = service.latestStep.step;
				CwdSensorLogService.setTimeToMinute(step.time, now.getTimeInMillis(), now.getTimeZone().getID());
				// Missed minutes are filled before the append, so the gap entries come first and
				// stay older than this one.
				service.fillStepLogGap(step);
				// canAppend skips the entry when the log already holds this minute, for example
				// when a second task runs in the same minute.
				if (DataStore.store.canAppend(step.time.timeMillis))
				{
					DataStore.store.add(step);
				}
				service.takeStepSnapshot();
			}
		}
		new LogRefreshTask(service, CwdSensor.TYPE_PRESSURE).run();
		new LogRefreshTask(service, CwdSensor.TYPE_HEIGHT).run();
	}
}
