/*
 * Holds one minute-by-minute log as a list in the order entries were added. Every method is
 * synchronized on the store, so sensor, timer and task threads can share it. add trims the list to
 * a day and a minute, init drops entries outside the last day, canAppend allows one entry per
 * minute, and fill samples the list into fixed slots through a map keyed by minute.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import com.dradania.cwd.swpartner.cwdSensor.ISensorTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * One of the service's minute logs, oldest entry first, holding the last day (DAY_MINUTES
 * entries and the current one). timeOf reads an entry's time.
 */
class LogStore<T>
{
	static final int DAY_MINUTES = 24 * 60;

	/**
	 * TimeOf lets the generic store read the time of any entry type; HeightLog passes height ->
	 * height.time.
	 */
	interface TimeOf<T>
	{
		ISensorTime of(T entry);
	}

	private final ArrayList<T> entries = new ArrayList<>();
	private final TimeOf<T> timeOf;

	LogStore(TimeOf<T> timeOf)
	{
		this.timeOf = timeOf;
	}

	synchronized void add(T entry)
	{
		entries.add(entry);
		// Trimming from the front keeps the newest 1441 entries (DAY_MINUTES + 1), removing one
		// oldest entry for each extra one.
		while (entries.size() > DAY_MINUTES + 1)
		{
			entries.remove(0);
		}
	}

	synchronized ArrayList<T> snapshot()
	{
		// Returns a copy, so callers can iterate without holding the lock while other threads add
		// entries.
		return new ArrayList<>(entries);
	}

	synchronized void load(List<T> saved)
	{
		entries.clear();
		entries.addAll(saved);
	}

	synchronized T latest()
	{
		return entries.isEmpty() ? null : entries.get(entries.size() - 1);
	}

	/** True when time falls in a later minute than the latest entry's. */
	synchronized boolean canAppend(long time)
	{
		T last = latest();
		// Compares whole minutes. With the latest entry at 90 000 ms (minute 1), a time of 119 999
		// ms is still minute 1 and gives false, while 120 000 ms is minute 2 and gives true. An
		// empty log always accepts.
		return last == null || time / 60000L > timeOf.of(last).timeMillis / 60000L;
	}

	/** Keeps the entries of the day before now, dropping older ones and any after now. */
	synchronized void init(long now)
	{
		// from lies 1440 minutes before now's minute, so the kept range from from to now covers
		// 1441 minutes, the same size add trims to.
		long from = now / 60000L - DAY_MINUTES;
		// Walking backwards means remove(i) only shifts entries that have already been checked.
		for (int i = entries.size() - 1; i >= 0; i--)
		{
			long minute = timeOf.of(entries.get(i)).timeMillis / 60000L;
			if (minute < from || minute > now / 60000L)
			{
				entries.remove(i);
			}
		}
	}

	/** Slots of one log of the last day, every step minutes: DAY_MINUTES / step + 1 of them. */
	static int slotCount(int step)
	{
		// Uses integer division: step 5 gives 289 slots and step 7 gives 206. Steps below 1 count
		// as 1, which gives 1441.
		return DAY_MINUTES / Math.max(step, 1) + 1;
	}

	/**
	 * Fills slots with the entries of the last day, every step minutes, newest last; a minute
	 * without an entry gives null. The last slot is current (the value now) when given, and ends
	 * the log at its minute if that is later than the latest entry's. start and end get the times
	 * of the first and the last slot.
	 */
	synchronized T[] fill(int step, T current, T[] slots, ISensorTime start, ISensorTime end)
	{
		step = Math.max(step, 1);
		HashMap<Long, T> byMinute = new HashMap<>();
		for (T entry : entries)
		{
			// Entries in the same minute overwrite each other, so the one added last wins.
			byMinute.put(timeOf.of(entry).timeMillis / 60000L, entry);
		}
		T last = latest();
		ISensorTime endTime = null;
		if (last != null)
		{
			endTime = timeOf.of(last);
		}
		if (current != null && (endTime == null || timeOf.of(current).timeMillis > endTime.timeMillis))
		{
			endTime = timeOf.of(current);
		}
		// With no entry and no current value, the log ends at the wall-clock minute in the default
		// zone.
		long endMinute = endTime != null ? endTime.timeMillis / 60000L : System.currentTimeMillis() / 60000L;
		String zone = endTime != null ? endTime.timeZone : TimeZone.getDefault().getID();
		for (int i = 0; i < slots.length; i++)
		{
			// Slot i holds minute endMinute - (length - 1 - i) * step. With step 5 and 289 slots,
			// the last slot is endMinute, the one before it endMinute - 5, and slot 0 endMinute -
			// 1440. Entries in minutes off that grid are not shown.
			slots[i] = byMinute.get(endMinute - (long) (slots.length - 1 - i) * step);
		}
		if (current != null)
		{
			// current takes the last slot even if its time is not later than the latest entry's;
			// in that case the latest entry's minute still sets endMinute.
			slots[slots.length - 1] = current;
		}
		// start and end are written in place, so both must be non-null objects supplied by the
		// caller.
		start.timeMillis = (endMinute - (long) (slots.length - 1) * step) * 60000L;
		start.timeZone = zone;
		end.timeMillis = endMinute * 60000L;
		end.timeZone = zone;
		return slots;
	}
}
