package com.dradania.cwd.swpartner.WatchFace.views;

import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;

/**
 * Forwards service events to the view and keeps the view referenced while registered. Unregister
 * this same instance, because the manager keys listeners by toString().
 */
class BarometerSMView$1 extends CwdSensorEventListener
{
    final BarometerSMView view;
    
    BarometerSMView$1(BarometerSMView smview)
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
