/*
 * Shows air pressure as a small meter. The constructor gives the view its own listener and the
 * pressure sensor id. Each event goes through onSensorEvent to show, and text formats the value in
 * hPa or inHg.
 */
package com.dradania.cwd.swpartner.WatchFace.views;

import android.content.Context;

import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensor;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;

import java.util.Locale;

/** The pressure meter: the sensor log service's pressure (event 1, -1 for none), in hPa or inHg. */
public class BarometerSMView extends SmallMeterView {

    /**
     * Forwards service events to the view and keeps the view referenced while registered. Unregister
     * this same instance, because the manager keys listeners by toString().
     */
    static class Listener extends CwdSensorEventListener
    {
        final BarometerSMView view;

        Listener(BarometerSMView smview)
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

    public BarometerSMView(Context context) {
        super(context);
        listener = new Listener(this);
        sensorId = CwdSensor.TYPE_PRESSURE;
    }

    /** The pressure in hPa (unit 0) or in inHg with one decimal. */
    public static String text(float hPa, int unit) {
        // Locale.US keeps the decimal point a dot on any device locale: 1013.25 gives "1013 hPa"
        // or "29.9 inHg".
        return unit == 0 ? Math.round(hPa) + " hPa" : String.format(Locale.US, "%.1f inHg", hPa * 0.029529983f);
    }

    @Override
    String format(float value) {
        return text(value, unit);
    }

    void onSensorEvent(CwdSensorEvent event) {
        // The event object is unboxed as a Float, and the service's -1 for no reading becomes NaN
        // for show.
        float pressure = (Float) event.getObject();
        show(pressure < 0 ? Float.NaN : pressure);
    }
}
