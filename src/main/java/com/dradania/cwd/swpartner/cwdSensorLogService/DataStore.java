/*
 * Keeps the step history in one static LogStore, shared by every method, that keys each
 * IStepCounter by its time field. logAt builds a new IStepLog: it allocates the step array with
 * LogStore.slotCount(no), lets store.fill put entries into it, and passes along current and the
 * log's startTime and endTime.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import com.dradania.cwd.swpartner.cwdSensor.IStepCounter;
import com.dradania.cwd.swpartner.cwdSensor.IStepLog;

/**
 * The service's step log (the day's step count, one a minute).
 */
final class DataStore
{
	static final LogStore<IStepCounter> store = new LogStore<>(step -> step.time);

	/** The log of the last day every no minutes, with current as its newest value. */
	static IStepLog logAt(int no, IStepCounter current)
	{
		IStepLog log = new IStepLog();
		log.step = store.fill(no, current, new IStepCounter[LogStore.slotCount(no)], log.startTime, log.endTime);
		return log;
	}

	static IStepCounter latest()
	{
		return store.latest();
	}

	static void init(long now)
	{
		store.init(now);
	}
}
