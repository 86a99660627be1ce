/*
 * Calls PressureSensorListener.finish from the timer thread; finish returns early if the sample
 * count has already ended the reading.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import java.util.TimerTask;

/**
 * Ends a pressure reading 500 ms after its start with the samples received by then.
 */
class PressureSampleTask extends TimerTask
{
	final CwdSensorLogService service;

	PressureSampleTask(CwdSensorLogService service)
	{
		this.service = service;
	}

	@Override
	public void run()
	{
		PressureSensorListener.finish(service);
	}
}
