/*
 * Shows altitude as a small meter. The constructor gives the view its own listener and the height
 * sensor id. The listener passes each event to onSensorEvent, which hands the reading to show.
 * text formats the value in metres or feet, and CombiEngine uses it too.
 */
package com.dradania.cwd.swpartner.WatchFace.views;

import android.content.Context;

import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensor;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;
import com.dradania.cwd.swpartner.cwdSensor.Height;

/** The altitude meter: the sensor log service's height (event 2), in metres or feet. */
public class AltimeterSMView extends SmallMeterView {

    /**
     * Forwards service events to the view and keeps the view referenced while registered. Unregister
     * this same instance, because the manager keys listeners by toString().
     */
    static class Listener extends CwdSensorEventListener
    {
        final AltimeterSMView view;

        Listener(AltimeterSMView smview)
        {
            super();
            view = smview;
        }

        @Override
        public void onSensorChanged(CwdSensorEvent cwdsensorevent)
        {
            AppLog.begin();
            view.onSensorEvent(cwdsensorevent);
            AppLog.end();
        }
    }

    public AltimeterSMView(Context context) {
        super(context);
        listener = new Listener(this);
        sensorId = CwdSensor.TYPE_HEIGHT;
    }

    /** The altitude in metres (unit 0) or feet. */
    public static String text(float altitude, int unit) {
        // Rounded to whole units: 1234.4 gives "1234 m", or times 3.2808399, "4050 ft". Math.round
        // turns NaN into 0, so callers pass only real readings.
        return unit == 0 ? Math.round(altitude) + " m" : Math.round(altitude * 3.2808399f) + " ft";
    }

    @Override
    String format(float value) {
        return text(value, unit);
    }

    void onSensorEvent(CwdSensorEvent event) {
        // The event object must be a Height; a missing height or a negative property is shown as
        // NaN.
        Height height = (Height) event.getObject();
        // A reading without pressure has the property -1.
        show(height == null || height.property < 0 ? Float.NaN : height.altitude);
    }
}
