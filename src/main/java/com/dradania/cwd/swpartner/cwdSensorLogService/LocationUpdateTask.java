/*
 * Asks the service for a GPS fix. Only when fetchGpsLocation reports success does it rewrite the
 * stored calibration and run DayLogTask for the time captured when the task was built; a failed
 * fetch changes nothing.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import java.util.Calendar;

/**
 * Fetches the phone's GPS position from the watch service; when one is received, saves it with
 * the calibration and sends the day's sunlight at the new position.
 */
class LocationUpdateTask extends Thread
{
	final CwdSensorLogService service;
	final Calendar now;

	LocationUpdateTask(CwdSensorLogService service, Calendar now)
	{
		this.service = service;
		this.now = now;
	}

	@Override
	public void run()
	{
		if (service.fetchGpsLocation())
		{
			// The file named by secureFileNames[0] is removed before the calibration is written to
			// fileNames[0], the same order MaxHeightTask uses.
			service.fileStore.delete(service.secureFileNames[0]);
			service.fileStore.saveCalibration(service.fileNames[0], CwdSensorLogService.calibration);
			new DayLogTask(service, now).run();
		}
	}
}
