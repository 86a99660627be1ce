/*
 * Draws the outdoor analog face: three small meters to the left of, right of and below centre, the
 * day of the month above centre, and the hands last so they lie on top.
 */
package com.dradania.cwd.swpartner.WatchFace;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.Calendar;

/** The outdoor analog face: the hands, the date and the small meters, in the face's colour. */
class OutDoorAnalogEngine extends BaseEngine {
    final OutDoorAnalogWatchFace face;

    OutDoorAnalogEngine(OutDoorAnalogWatchFace face, byte unused) {
        super(face);
        this.face = face;
    }

    @Override
    void drawFace(Canvas canvas, Rect bounds, Calendar now) {
        float r = bounds.width() / 2f;
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        // Positions and sizes scale with half the width: on a 400-pixel face r is 200, so the side
        // meters sit 84 pixels from centre with size 52.
        meter(canvas, 0, cx - r * 0.42f, cy, r * 0.26f);
        meter(canvas, 1, cx + r * 0.42f, cy, r * 0.26f);
        meter(canvas, 2, cx, cy + r * 0.48f, r * 0.22f);
        text(canvas, String.valueOf(now.get(Calendar.DAY_OF_MONTH)), cx, cy - r * 0.4f, r * 0.16f, accent());
        hands(canvas, cx, cy, r, now);
    }
}
