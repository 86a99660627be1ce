/*
 * Gives settings fragments a sensor log client that lives from bindSensors to onDestroy.
 * bindSensors creates the manager and, once the service is bound, registers a listener for
 * pressure and height. Each event is written to the target SettingListFragment's fields and pushed
 * to its update methods. onDestroy unregisters the listener, unbinds and drops the manager, and
 * does nothing if bindSensors never ran.
 */
package com.dradania.cwd.swpartner.CommonSettings.fragment;

import android.app.Fragment;

import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensor;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorLogListener;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorManager;
import com.dradania.cwd.swpartner.cwdSensor.Height;

/**
 * Base of the watch settings' fragments: from creation to destruction it holds a client of the sensor
 * log service (the detail pages reset their corrections through it) and, once bound, hands the settings
 * list the service's pressure (1) and altitude (2) events.
 */
public abstract class BaseFragment extends Fragment
{
	/**
	 * Package-visible so that other classes in this package share the same client; null before
	 * binding and after destruction.
	 */
	CwdSensorManager sensorManager;
	private CwdSensorEventListener sensorListener;

	/** Binds the sensor log service for the fragment; its events reach fragment once bound. */
	final void bindSensors(SettingListFragment fragment)
	{
		// Built from the application context rather than from the activity.
		final CwdSensorManager manager = new CwdSensorManager(getActivity().getApplicationContext());
		sensorManager = manager;
		// The listener is created before binding, so the callback always has one to register.
		sensorListener = new SensorListener(fragment);
		manager.bindSensorLogService(new CwdSensorLogListener()
		{
			@Override
			public void sensorLogCallBack()
			{
				// Registration waits for the bind callback and uses the captured local manager,
				// since the field may already be cleared by then.
				manager.registerListener(sensorListener, new int[] {CwdSensor.TYPE_PRESSURE, CwdSensor.TYPE_HEIGHT});
			}
		});
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (sensorManager != null)
		{
			// Unregistering before unbinding stops events from reaching the fragment after it is
			// destroyed.
			sensorManager.unregisterListener(sensorListener);
			sensorManager.unbindSensorLogService();
			sensorManager = null;
		}
	}

	/**
	 * Keeps the latest pressure or altitude on the fragment and pushes it to the matching update
	 * method.
	 */
	static class SensorListener extends CwdSensorEventListener
	{
		final SettingListFragment fragment;

		SensorListener(SettingListFragment settingListFragment)
		{
			fragment = settingListFragment;
		}

		public void onSensorChanged(CwdSensorEvent cwdsensorevent)
		{
			AppLog.debug((new StringBuilder()).append("onCwdSensorChanged type:").append(cwdsensorevent.sensorID).toString());
			// Sensor ID 1 carries a Float pressure and ID 2 carries a Height. Any other ID is only
			// logged.
			if (cwdsensorevent.sensorID == CwdSensor.TYPE_PRESSURE)
			{
				// A null payload sets the field to null instead of keeping the previous reading.
				if (cwdsensorevent.getObject() != null)
				{
					fragment.pressure = (Float)cwdsensorevent.getObject();
				} else
				{
					fragment.pressure = null;
				}
				AppLog.info((new StringBuilder()).append("onCwdSensorChanged(TYPE_PRESSURE) : ").append(fragment.pressure).toString());
				// The update receives the stored value, which may be null.
				fragment.updatePressure(fragment.pressure);
			} else
			if (cwdsensorevent.sensorID == CwdSensor.TYPE_HEIGHT)
			{
				if (cwdsensorevent.getObject() != null)
				{
					Height height = (Height)cwdsensorevent.getObject();
					// Only the Height's altitude is kept.
					fragment.altitude = height.altitude;
				} else
				{
					fragment.altitude = null;
				}
				AppLog.info((new StringBuilder()).append("onCwdSensorChanged(TYPE_HEIGHT): ").append(fragment.altitude).toString());
				fragment.updateAltitude(fragment.altitude);
			}
			// endTrace runs for every event, including IDs that match neither branch.
			AppLog.endTrace();
		}

	}
}
