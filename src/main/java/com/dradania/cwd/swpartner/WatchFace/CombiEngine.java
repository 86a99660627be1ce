/*
 * Draws the combination face from two sensors. Pressure events set the engine's pressure fields
 * directly and request a redraw, while height events only request a redraw. update then pulls the
 * current altitude, the day's maximum and the height log from the face's sensor manager. onCreate
 * marks the face ready and listens for sensors 1 and 2 through the listener that the constructor
 * put on the face, and stop releases that listener.
 */
package com.dradania.cwd.swpartner.WatchFace;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.dradania.cwd.swpartner.WatchFace.views.AltimeterSMView;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensor;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;
import com.dradania.cwd.swpartner.cwdSensor.Height;
import com.dradania.cwd.swpartner.cwdSensor.HeightLog;

import java.util.Calendar;

/**
 * The combination face: the time, the current and the day's highest altitude, the graph of the last
 * 24 hours and the air pressure of the last pressure event, in hPa or inHg as the unit setting says.
 */
class CombiEngine extends BaseEngine {
    final CombiWatchFace face;
    /** The last pressure: whole hPa, tenths of inHg; -1 until one comes. */
    int pressure = -1;
    int pressureInHg = -1;
    /**
     * Both slots start at -1, so pressureText shows "--" until the first pressure event.
     */
    int[] pressureValues = {-1, -1};
    float altitude = Float.NaN;
    float maxAltitude = Float.NaN;
    HeightLog heightLog;

    CombiEngine(CombiWatchFace face, byte unused) {
        super(face);
        this.face = face;
        // The face holds the listener, so onCreate and stop register and release the same
        // instance.
        face.listener = new SensorListener(this);
    }

    static class SensorListener extends CwdSensorEventListener {
        final CombiEngine engine;

        SensorListener(CombiEngine engine) {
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
                if (cwdSensorEvent.sensorID == CwdSensor.TYPE_HEIGHT) {
                    if (!this.engine.isAmbient) {
                        this.engine.requestUpdate();
                    }
                }
                else if (cwdSensorEvent.sensorID == CwdSensor.TYPE_PRESSURE) {
                    // The event carries the pressure in hPa as a Float.
                    final float floatValue = (float)cwdSensorEvent.getObject();
                    // For 1013.25 hPa, pressure is 1013 and pressureInHg is round(299.21) = 299,
                    // which pressureText shows as 29.9 inHg.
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

    @Override
    public void onCreate(SurfaceHolder holder) {
        super.onCreate(holder);
        face.isEngineReady = true;
        // Sensor ids 1 (pressure) and 2 (height); the face registers them once the sensor client
        // is bound.
        face.listen(face.listener, 1, 2);
    }

    @Override
    void stop() {
        super.stop();
        // Removes the listener so that no event requests a redraw after the engine stops.
        face.unlisten(face.listener);
    }

    final void redraw() {
        requestUpdate();
    }

    @Override
    void update() {
        Height height = face.sensorManager.getHeightValue();
        // A height with a negative property counts as no altitude, but the maximum is taken
        // whenever any height exists.
        altitude = height == null || height.property < 0 ? Float.NaN : height.altitude;
        maxAltitude = height == null ? Float.NaN : face.sensorManager.getMaxHeight();
        heightLog = face.sensorManager.getHeightLog();
    }

    /** The pressure as the unit setting shows it: whole hPa (unit 0) or inHg with one decimal. */
    final String pressureText() {
        // A negative hPa value, including the initial -1, means there is no reading.
        if (pressureValues[0] < 0) {
            return "--";
        }
        // Integer division splits off the tenths: 299 gives 29 and 9, shown as "29.9 inHg".
        return face.unit == 0 ? pressureValues[0] + " hPa" : pressureValues[1] / 10 + "." + pressureValues[1] % 10 + " inHg";
    }

    @Override
    void drawFace(Canvas canvas, Rect bounds, Calendar now) {
        float r = bounds.width() / 2f;
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        text(canvas, time(now), cx, cy - r * 0.46f, r * 0.26f, accent());
        // In ambient mode only the time is drawn, without the altitude, pressure, graph or
        // maximum.
        if (isAmbient) {
            return;
        }
        text(canvas, Float.isNaN(altitude) ? "--" : AltimeterSMView.text(altitude, face.unit), cx - r * 0.36f, cy - r * 0.18f, r * 0.15f, accent());
        // OR-ing in 0xFF000000 makes the primary colour fully opaque, whatever its alpha.
        text(canvas, pressureText(), cx + r * 0.36f, cy - r * 0.18f, r * 0.15f, 0xFF000000 | face.primaryColor);
        // The graph box spans 62% of the radius on each side of centre and lies below the two
        // readings.
        graph(canvas, new RectF(cx - r * 0.62f, cy - r * 0.06f, cx + r * 0.62f, cy + r * 0.42f), heightLog);
        text(canvas, "MAX " + (Float.isNaN(maxAltitude) ? "--" : AltimeterSMView.text(maxAltitude, face.unit)),
                cx, cy + r * 0.6f, r * 0.11f, accent());
    }
}
