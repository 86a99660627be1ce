/*
 * Draws the simple analog face: two small meters beside centre, a 24-hour sub-dial below centre
 * outside ambient mode, and the main hands drawn last on top.
 */
package com.dradania.cwd.swpartner.WatchFace;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.Calendar;

/** The simple analog face: the hands, a 24-hour hand on a small dial and two small meters, in the face's colour. */
class SimpleAnalogEngine extends BaseEngine {
    final SimpleAnalogWatchFace face;

    SimpleAnalogEngine(SimpleAnalogWatchFace face, byte unused) {
        super(face);
        this.face = face;
    }

    @Override
    void drawFace(Canvas canvas, Rect bounds, Calendar now) {
        float r = bounds.width() / 2f;
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        meter(canvas, 0, cx - r * 0.42f, cy, r * 0.24f);
        meter(canvas, 1, cx + r * 0.42f, cy, r * 0.24f);
        if (!isAmbient) {
            // Fractional hours times 15 degrees make one turn per day: 18:30 gives 18.5 hours and
            // an angle of 277.5.
            float hours = now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60f;
            float dy = cy + r * 0.45f;
            text(canvas, "24", cx, dy - r * 0.12f, r * 0.08f, accent());
            line(canvas, cx, dy, hours * 15f, 0, r * 0.18f, r / 40f, accent());
        }
        hands(canvas, cx, cy, r, now);
    }
}
