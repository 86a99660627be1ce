/*
 * Keeps the corrected-pressure history in one static LogStore that keys each IPressure by its time
 * field. logAt fills a new IPressureLog's array, sized with LogStore.slotCount(no), through
 * store.fill. canAppend leaves to the store the choice of whether a reading at that time may be
 * added.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import com.dradania.cwd.swpartner.cwdSensor.IPressure;
import com.dradania.cwd.swpartner.cwdSensor.IPressureLog;

/**
 * The service's pressure log (one corrected pressure a minute).
 */
final class GraphDataHolder
{
	static final LogStore<IPressure> store = new LogStore<>(pressure -> pressure.time);

	/** The log of the last day every no minutes, with current as its newest value. */
	static IPressureLog logAt(int no, IPressure current)
	{
		IPressureLog log = new IPressureLog();
		log.pressure = store.fill(no, current, new IPressure[LogStore.slotCount(no)], log.startTime, log.endTime);
		return log;
	}

	static IPressure latest()
	{
		return store.latest();
	}

	static boolean canAppend(long time)
	{
		return store.canAppend(time);
	}

	static void init(long now)
	{
		store.init(now);
	}
}
