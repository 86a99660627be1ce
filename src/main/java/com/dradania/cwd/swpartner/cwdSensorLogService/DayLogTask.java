/*
 * A thread that asks the service's binder for the sunlight of day and stores the answer in
 * service.sunlight. It then runs a sunlight refresh for the same listener name, with null meaning
 * all listeners of that ID.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import android.os.RemoteException;

import com.dradania.cwd.swpartner.cwdSensor.CwdSensor;
import com.dradania.cwd.swpartner.cwdSensor.ISensorTime;

import java.util.Calendar;

/**
 * Works out the day's sunlight (sunrise, sunset, twilights) and sends it to the listeners of ID 3,
 * or to the named one.
 */
class DayLogTask extends Thread
{
	final CwdSensorLogService service;
	final String listenerName;
	final Calendar day;

	DayLogTask(CwdSensorLogService service, Calendar day)
	{
		this(service, null, day);
	}

	DayLogTask(CwdSensorLogService service, String listenerName, Calendar day)
	{
		this.service = service;
		this.listenerName = listenerName;
		this.day = day;
	}

	@Override
	public void run()
	{
		// The request carries the calendar's instant and its zone ID.
		ISensorTime time = new ISensorTime();
		time.timeMillis = day.getTimeInMillis();
		time.timeZone = day.getTimeZone().getID();
		try
		{
			service.sunlight = service.binder.getSunlight(time);
		}
		catch (RemoteException e)
		{
			// On a RemoteException service.sunlight keeps its previous value, and the refresh
			// below still runs.
			AppLog.log(service.tag, e.toString());
		}
		// Calling run() directly makes the refresh happen on this thread after the lookup, not on
		// a new thread.
		new LogRefreshTask(service, listenerName, CwdSensor.TYPE_SUNLIGHT).run();
	}
}
