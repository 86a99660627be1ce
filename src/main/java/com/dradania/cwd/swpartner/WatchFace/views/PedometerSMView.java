/*
 * Shows the step count on a small meter. The constructor sets the inherited listener to a Listener
 * bound to this view and sets sensorId to the step-counter type. Each event then goes from
 * Listener.onSensorChanged to onSensorEvent, and SmallMeterView.show stores the value and runs
 * onChange.
 */
package com.dradania.cwd.swpartner.WatchFace.views;

import android.content.Context;

import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensor;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;

/** The step meter: today's steps from the sensor log service (event 6). */
public class PedometerSMView extends SmallMeterView {

    /**
     * Forwards service events to the view and keeps the view referenced while registered. Unregister
     * this same instance, because the manager keys listeners by toString().
     */
    static class Listener extends CwdSensorEventListener
    {
        /**
         * Set once in the constructor, so every event from this listener reaches the same view.
         */
        final PedometerSMView view;

        Listener(PedometerSMView pedometersmview)
        {
            super();
            view = pedometersmview;
        }

        @Override
        public void onSensorChanged(CwdSensorEvent cwdsensorevent)
        {
            AppLog.begin();
            view.onSensorEvent(cwdsensorevent);
            AppLog.end();
        }
    }

    public PedometerSMView(Context context) {
        super(context);
        listener = new Listener(this);
        sensorId = CwdSensor.TYPE_STEP_COUNTER;
    }

    void onSensorEvent(CwdSensorEvent event) {
        // The event's object must be an Integer: a null throws on unboxing and another type throws
        // on the cast. The int then widens to the float that show takes, so 8421 steps becomes
        // 8421.0.
        show((Integer) event.getObject());
    }
}
