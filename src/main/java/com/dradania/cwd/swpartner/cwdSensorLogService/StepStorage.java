/*
 * A Serializable holder that LogFileStore saves and loads whole. Both records start empty, with
 * value 0, time 0 and a null zone.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import java.io.Serializable;

/**
 * The step counter's reference values, kept in sls_sensorStepInfo.dat: the counter value at the
 * start of the day's count (lastRecord) and the steps carried over a reboot (offsetRecord).
 */
class StepStorage implements Serializable
{
	Record lastRecord = new Record();
	Record offsetRecord = new Record();

	static class Record implements Serializable
	{
		int value;
		long time;
		String zone;
	}
}
