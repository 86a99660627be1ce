/*
 * Stores the moon's age for the calendar's current day in service.lightLevel, then notifies the
 * listeners of the moon-age sensor id, all on the thread that runs this task. A null listenerName
 * reaches every listener registered for that id.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import com.dradania.cwd.swpartner.cwdSensor.CwdSensor;
import com.dradania.cwd.swpartner.cwdSensorLogService.astro.MoonPhaseCalc;

import java.util.Calendar;

/**
 * Works out the moon's age now (sensor ID 5, CwdSensor.TYPE_MOONAGE) and sends it to the
 * listeners of ID 5, or to the named one.
 */
class HourLogTask extends Thread
{
	final CwdSensorLogService service;
	final String listenerName;

	HourLogTask(CwdSensorLogService service)
	{
		this(service, null);
	}

	HourLogTask(CwdSensorLogService service, String listenerName)
	{
		this.service = service;
		this.listenerName = listenerName;
	}

	@Override
	public void run()
	{
		service.lightLevel = MoonPhaseCalc.phase(Calendar.getInstance());
		// Called with run(), so this task ends only after the listeners have been notified.
		new LogRefreshTask(service, listenerName, CwdSensor.TYPE_MOONAGE).run();
	}
}
