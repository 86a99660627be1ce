/*
 * Does the hourly work on its own thread once started: it writes the normal files first, then runs
 * the moon-age update and its notification on that same thread.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

/**
 * The hourly work: saves the logs and the settings to the normal files and refreshes the moon age.
 */
class HourAlarmTask extends Thread
{
	final CwdSensorLogService service;

	HourAlarmTask(CwdSensorLogService service)
	{
		this.service = service;
	}

	@Override
	public void run()
	{
		service.saveToNormalFiles();
		// run() is called directly, so the moon-age step starts only after the save has returned.
		new HourLogTask(service).run();
	}
}
