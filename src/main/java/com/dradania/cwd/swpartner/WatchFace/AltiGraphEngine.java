/*
 * Shows the time, the current altitude, the day's highest altitude and a graph of the height log,
 * all read from the face's sensor manager. The nested listener only decides whether to schedule a
 * redraw. The values themselves are pulled in update, which the base engine runs on the main
 * looper before a requested frame, and drawFace reads the fields update left behind. The listener
 * is registered in onCreate after the base engine's first update, and it is removed in stop after
 * the base engine has marked itself stopped.
 */
package com.dradania.cwd.swpartner.WatchFace;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.dradania.cwd.swpartner.WatchFace.views.AltimeterSMView;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEvent;
import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;
import com.dradania.cwd.swpartner.cwdSensor.Height;
import com.dradania.cwd.swpartner.cwdSensor.HeightLog;

import java.util.Calendar;

/**
 * The altitude graph face: the time, the current and the day's highest altitude and the graph of the
 * last 24 hours, from the sensor client; fetched again on each altitude event.
 */
class AltiGraphEngine extends BaseEngine {
    final AltiGraphWatchFace face;
    /**
     * NaN until update runs and whenever there is no current reading; drawFace then shows it as
     * "--".
     */
    float maxAltitude = Float.NaN;
    /**
     * May stay null, in which case graph draws only its empty frame.
     */
    HeightLog heightLog;

    AltiGraphEngine(AltiGraphWatchFace face, byte unused) {
        super(face);
        this.face = face;
        face.altitudeValue = Float.NaN;
        // Built here so that onCreate registers, and stop later removes, the same instance.
        face.sensorListener = new SensorListener(this);
    }

    static class SensorListener extends CwdSensorEventListener {
        final AltiGraphEngine engine;

        SensorListener(final AltiGraphEngine engine) {
            super();
            this.engine = engine;
        }

        /**
         * The event's contents are not read; it only decides whether to ask for a redraw.
         */
        @Override
        public void onSensorChanged(final CwdSensorEvent cwdSensorEvent) {
            AppLog.begin();
            boolean isDoUpdate = false;
                // A redraw is requested only when the engine is out of ambient mode and the face's
                // isInteractive flag is false.
                if (!this.engine.isAmbient && !this.engine.face.isInteractive) {
                    final boolean mIsReUpdateInInteractive = true;
                    if (mIsReUpdateInInteractive) {
                        AppLog.info("Interactive mode. mIsReUpdateInInteractive=true");
                        isDoUpdate = true;
                    }
                }
            if (isDoUpdate) {
                // requestUpdate posts the fetch and the redraw to the main looper, whichever
                // thread delivers the event.
                this.engine.requestUpdate();
            }
            AppLog.debug("isDoUpdate:" + isDoUpdate);
        }
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
        super.onCreate(holder);
        face.listen(face.sensorListener, 2);
    }

    @Override
    void stop() {
        super.stop();
        face.unlisten(face.sensorListener);
    }

    @Override
    void update() {
        Height height = face.sensorManager.getHeightValue();
        // A negative property marks the reading as unusable, so the altitude shows as "--" even
        // when a Height object exists.
        face.altitudeValue = height == null || height.property < 0 ? Float.NaN : height.altitude;
        // The maximum is fetched only when a current reading exists; otherwise it is NaN as well.
        maxAltitude = height == null ? Float.NaN : face.sensorManager.getMaxHeight();
        heightLog = face.sensorManager.getHeightLog();
    }

    @Override
    void drawFace(Canvas canvas, Rect bounds, Calendar now) {
        // All positions scale with r, half the width. On a 400-pixel face r is 200, so the time
        // sits 60 pixels above centre with a text size of 68.
        float r = bounds.width() / 2f;
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        text(canvas, time(now), cx, cy - r * 0.3f, r * 0.34f, accent());
        text(canvas, Float.isNaN(face.altitudeValue) ? "--" : AltimeterSMView.text(face.altitudeValue, face.unit),
                cx, cy - r * 0.02f, r * 0.18f, accent());
        // In ambient mode only the time and the current altitude are drawn.
        if (!isAmbient) {
            graph(canvas, new RectF(cx - r * 0.62f, cy + r * 0.1f, cx + r * 0.62f, cy + r * 0.5f), heightLog);
            text(canvas, "MAX " + (Float.isNaN(maxAltitude) ? "--" : AltimeterSMView.text(maxAltitude, face.unit)),
                    cx, cy + r * 0.66f, r * 0.11f, accent());
        }
    }
}
