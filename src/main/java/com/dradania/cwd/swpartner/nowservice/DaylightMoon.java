/*
 * Holds the latest sunrise and sunset hour and minute from sensor 3 and tells one listener after
 * each update. The nested listener is the object registered with the sensor manager. Each event it
 * accepts overwrites the owner's two arrays in place, so readers see the newest pair, and then
 * calls the owner's listener once.
 */
package com.dradania.cwd.swpartner.nowservice;

import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensor;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;
import com.dradania.cwd.swpartner.cwdSensor.Sunlight;

/**
 * The day's sunrise and sunset as the sensor log service reports them (sensor 3), for the sun
 * condition (A13) of the watch's recipe engine, which creates it, registers its sensor listener and
 * hears of each change.
 */
class DaylightMoon {
    /**
     * Copies sunrise and sunset times from sensor events into the owner, then tells its
     * listener.
     */
    static class SunlightListener extends CwdSensorEventListener {

        /**
         * The instance whose arrays are written; one sensor listener serves exactly one owner.
         */
        final DaylightMoon owner;

        SunlightListener(DaylightMoon owner) {
            this.owner = owner;
        }

        @Override
        public void onSensorChanged(CwdSensorEvent event) {
            // Only sensor 3 carries a Sunlight object. Other sensor events are ignored.
            if (event.sensorID == CwdSensor.TYPE_SUNLIGHT) {
                // A missing Sunlight object or rise or set array throws here. The stack trace is
                // printed and the listener is not told, but any values copied before the throw
                // stay.
                try {
                    Sunlight sunlight = (Sunlight)event.getObject();
                    // Index 0 is the hour and index 1 the minute, as the debug line prints them.
                    owner.sunrise[0] = sunlight.rise[0];
                    owner.sunrise[1] = sunlight.rise[1];
                    owner.sunset[0] = sunlight.set[0];
                    owner.sunset[1] = sunlight.set[1];

                    AppLog.debug(" sunrise " +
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

    /** Told when the sunrise or sunset changed. */
    interface Listener {
        void notifyChanged();
    }

    /** Hour and minute, -1 until the sensor log service has reported them. */
    final float[] sunrise = {-1, -1};
    final float[] sunset = {-1, -1};
    /**
     * May be null; the sensor listener checks it before calling.
     */
    final Listener listener;
    /**
     * Created along with the owner, so it can be registered as soon as the sensor log connection
     * is up.
     */
    final SunlightListener sensorListener = new SunlightListener(this);

    DaylightMoon(Listener listener) {
        this.listener = listener;
    }
}
