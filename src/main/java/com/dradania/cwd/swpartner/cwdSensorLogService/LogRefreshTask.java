/*
 * Runs on whatever thread calls run(), or on its own thread after start(). It goes through the map
 * that copyListeners fills and notifies a listener only when that listener's entry in
 * sensorRegistrations contains sensorId, and only the named listener when listenerName is not
 * null.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import com.dradania.cwd.swpartner.cwdSensor.ICwdSensorEventListener;

import java.util.HashMap;

/**
 * Sends the current value of one sensor ID to the listeners registered for it, or to the named
 * listener alone.
 */
class LogRefreshTask extends Thread
{
	final CwdSensorLogService service;
	final String listenerName;
	final int sensorId;

	LogRefreshTask(CwdSensorLogService service, int sensorId)
	{
		this(service, null, sensorId);
	}

	LogRefreshTask(CwdSensorLogService service, String listenerName, int sensorId)
	{
		this.service = service;
		this.listenerName = listenerName;
		this.sensorId = sensorId;
	}

	@Override
	public void run()
	{
		HashMap current = new HashMap();
		CwdSensorLogService.copyListeners(current);
		for (Object name : current.keySet())
		{
			// sensorRegistrations maps a listener name to a map keyed by sensor id. containsKey
			// boxes sensorId to an Integer, so a key stored as another number type would not
			// match.
			HashMap sensors = (HashMap) CwdSensorLogService.sensorRegistrations.get(name);
			if ((listenerName == null || listenerName.equals(name)) && sensors != null && sensors.containsKey(sensorId))
			{
				// Each listener gets its own try, so a listener that throws is logged and the
				// remaining listeners are still notified.
				try
				{
					service.notifyListener((String) name, (ICwdSensorEventListener) current.get(name), sensorId);
				}
				catch (Exception e)
				{
					AppLog.log(service.tag, "notify " + name + ": " + e);
				}
			}
		}
	}
}
