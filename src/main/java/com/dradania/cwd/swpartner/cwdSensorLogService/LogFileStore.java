/*
 * Stores each kind of data as one Java-serialized object in a file in the app's private storage:
 * save writes the file whole and load reads it whole. Both are synchronized on this store, so one
 * store never reads one file while writing another. Log loads go through loadInto, which replaces
 * a LogStore's entries only when a file was actually read.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import android.content.Context;

import com.dradania.cwd.swpartner.cwdSensor.IHeight;
import com.dradania.cwd.swpartner.cwdSensor.IPressure;
import com.dradania.cwd.swpartner.cwdSensor.IStepCounter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the service's files in its private storage, each one serialized object: the
 * calibration, the step storage, and the three logs.
 */
class LogFileStore
{
	private final Context context;

	LogFileStore(Context context)
	{
		this.context = context;
	}

	void delete(String name)
	{
		context.deleteFile(name);
	}

	void saveCalibration(String name, CalibrationData data)
	{
		save(name, data);
	}

	/** Null when the file is missing or unreadable. */
	CalibrationData loadCalibration(String name)
	{
		return (CalibrationData) load(name);
	}

	void saveStepStorage(String name, StepStorage data)
	{
		save(name, data);
	}

	StepStorage loadStepStorage(String name)
	{
		return (StepStorage) load(name);
	}

	void savePressures(String name, ArrayList<IPressure> log)
	{
		save(name, log);
	}

	void saveHeights(String name, ArrayList<IHeight> log)
	{
		save(name, log);
	}

	void saveSteps(String name, ArrayList<IStepCounter> log)
	{
		save(name, log);
	}

	/** False, leaving the store as it was, when the file is missing or unreadable. */
	boolean loadPressures(String name, LogStore<IPressure> store)
	{
		return loadInto(name, store);
	}

	boolean loadHeights(String name, LogStore<IHeight> store)
	{
		return loadInto(name, store);
	}

	boolean loadSteps(String name, LogStore<IStepCounter> store)
	{
		return loadInto(name, store);
	}

	@SuppressWarnings("unchecked")
	private <T> boolean loadInto(String name, LogStore<T> store)
	{
		Object saved = load(name);
		if (saved == null)
		{
			return false;
		}
		// The element type is not checked: the list that was read is handed to the store as a
		// List<T>.
		store.load((List<T>) saved);
		return true;
	}

	private synchronized void save(String name, Object data)
	{
		// MODE_PRIVATE replaces any existing file of that name, and try-with-resources closes the
		// stream even when writeObject throws.
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE)))
		{
			out.writeObject(data);
		}
		catch (IOException e)
		{
			// Failures are only logged and the method returns normally, so a caller cannot tell a
			// failed save from a good one.
			AppLog.log("LogFileStore", "save " + name + ": " + e);
		}
	}

	private synchronized Object load(String name)
	{
		// For a missing file, openFileInput throws FileNotFoundException, which is an IOException,
		// so the catch turns it into null like any read or class error.
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name)))
		{
			return in.readObject();
		}
		catch (IOException | ClassNotFoundException e)
		{
			return null;
		}
	}
}
