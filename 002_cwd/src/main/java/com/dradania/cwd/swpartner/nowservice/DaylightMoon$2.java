package com.dradania.cwd.swpartner.nowservice;

import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;
import com.dradania.cwd.swpartner.cwdSensor.Sunlight;

/**
 * Copies sunrise and sunset times from sensor events into the owning card, then tells its
 * listener.
 */
class DaylightMoon$2 extends CwdSensorEventListener {

    final ActivityNowCard owner;

    DaylightMoon$2(ActivityNowCard paramActivity) {
        owner = paramActivity;
    }

    @Override
    public void onSensorChanged(CwdSensorEvent paramCwdSensorEvent) {
    	// Only sensor 3 carries a Sunlight object. Other sensor events are ignored.
    	if (paramCwdSensorEvent.sensorID == 3) {
    		try {
    			Sunlight sunlight = (Sunlight)paramCwdSensorEvent.getObject();
    			// Index 0 is the hour and index 1 the minute, as the debug line prints them.
    			owner.sunrise[0] = sunlight.rise[0];
    			owner.sunrise[1] = sunlight.rise[1];
    			owner.sunset[0] = sunlight.set[0];
    			owner.sunset[1] = sunlight.set[1];

    			GeofenceManager.debug(" sunrise " +
        				(int)owner.sunrise[0] + "h" + (int)owner.sunrise[1] + "min/sunset " +
                		(int)owner.sunset[0] + "h" + (int)owner.sunset[1] + "min");

    			// The listener is notified only after all four values have been copied.
    			if (owner.listener != null) {
    				owner.listener.notifyChanged();
    			}
    		} catch (NullPointerException e) {
    			e.printStackTrace();
    		}
    	}
    }
}
