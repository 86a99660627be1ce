/*
 * Keeps the altitude log in one static LogStore that reads each IHeight's time, and offers views
 * of it: a sampled day log ending at the current value, the highest valid altitude, and the newest
 * entry. canAppend, latest and init pass straight through to the store.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import com.dradania.cwd.swpartner.cwdSensor.IHeight;
import com.dradania.cwd.swpartner.cwdSensor.IHeightLog;

/**
 * The service's height log (one altitude a minute).
 */
final class HeightLog
{
	static final LogStore<IHeight> store = new LogStore<>(height -> height.time);

	/** The log of the last day every no minutes, with current as its newest value. */
	static IHeightLog logAt(int no, IHeight current)
	{
		IHeightLog log = new IHeightLog();
		// The slot array is sized by LogStore.slotCount (289 slots for no = 5), and fill writes
		// the times of the first and last slot into the log's startTime and endTime in place.
		log.height = store.fill(no, current, new IHeight[LogStore.slotCount(no)], log.startTime, log.endTime);
		return log;
	}

	/** The highest valid altitude of the log, 0 when it has none. */
	static float maxHeight()
	{
		float max = 0.0f;
		boolean found = false;
		for (IHeight height : store.snapshot())
		{
			// Entries with a negative property, such as the -1 written for a failed reading, are
			// skipped. found lets the first valid altitude set max even when it is below 0, so a
			// log of only negative altitudes still returns its highest one.
			if (height.property >= 0 && (found == false || height.altitude > max))
			{
				max = height.altitude;
				found = true;
			}
		}
		return max;
	}

	static IHeight latest()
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
