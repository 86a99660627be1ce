package com.dradania.cwd.swpartner.CommonSettings.fragment;

import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;
import com.dradania.cwd.swpartner.cwdSensor.Height;

/**
 * Keeps the latest pressure or altitude on the fragment and pushes it to the matching update
 * method.
 */
class BaseFragment$2 extends CwdSensorEventListener
{
	final SettingListFragment fragment;

	BaseFragment$2(SettingListFragment settingListFragment)
	{
		fragment = settingListFragment;
	}

	public void onSensorChanged(CwdSensorEvent cwdsensorevent)
	{
		AppLog.debug((new StringBuilder()).append("onCwdSensorChanged type:").append(cwdsensorevent.sensorID).toString());
		// Sensor ID 1 carries a Float pressure and ID 2 carries a Height. Any other ID is only
		// logged.
		if (cwdsensorevent.sensorID == 1)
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
			fragment.updatePressure(fragment.pressure);
		} else
		if (cwdsensorevent.sensorID == 2)
		{
			if (cwdsensorevent.getObject() != null)
			{
				Height height = (Height)cwdsensorevent.getObject();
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
