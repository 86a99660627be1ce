package com.dradania.cwd.swpartner.WatchFace;

import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;

class CombiWatchFace$Engine$1 extends CwdSensorEventListener {
    final CombiEngine engine;

    CombiWatchFace$Engine$1(CombiEngine engine) {
        super();
        this.engine = engine;
    }

    @Override
    public void onSensorChanged(final CwdSensorEvent cwdSensorEvent) {
        AppLog.begin();
        // A null event is ignored.
        if (cwdSensorEvent != null) {
            AppLog.info("event.sensorID : " + cwdSensorEvent.sensorID);
            // Sensor 2 only schedules a redraw, and never while the engine is ambient.
            if (cwdSensorEvent.sensorID == 2) {
                if (!this.engine.isAmbient) {
                    this.engine.requestUpdate();
                }
            }
            else if (cwdSensorEvent.sensorID == 1) {
                final float floatValue = (float)cwdSensorEvent.getObject();
                this.engine.pressure = Math.round(floatValue);
                // hPa to inHg, kept with one decimal digit
                this.engine.pressureInHg = Math.round(floatValue * 0.029529983f * 10.0f);
                // Slot 0 holds whole hPa, slot 1 holds tenths of inHg.
                this.engine.pressureValues[0] = this.engine.pressure;
                this.engine.pressureValues[1] = this.engine.pressureInHg;
                AppLog.info("Pressure : " + this.engine.pressure);
                this.engine.redraw();
            }
            AppLog.end();
        }
    }
}
