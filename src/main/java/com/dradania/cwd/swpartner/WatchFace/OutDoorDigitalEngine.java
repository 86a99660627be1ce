/*
 * Draws the outdoor digital face: meters 0 and 2 in the upper left and upper right, meter 1 below
 * centre, and the large time just under centre.
 */
package com.dradania.cwd.swpartner.WatchFace;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.Calendar;

/** The outdoor digital face: the time and three small meters, in the face's colour. */
class OutDoorDigitalEngine extends BaseEngine {
    final OutDoorDigitalWatchFace face;

    OutDoorDigitalEngine(OutDoorDigitalWatchFace face, byte unused) {
        super(face);
        this.face = face;
    }

    @Override
    void drawFace(Canvas canvas, Rect bounds, Calendar now) {
        float r = bounds.width() / 2f;
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        // On a 400-pixel face r is 200, so the upper meters sit 90 pixels to each side of centre
        // and 84 pixels above it.
        meter(canvas, 0, cx - r * 0.45f, cy - r * 0.42f, r * 0.25f);
        meter(canvas, 2, cx + r * 0.45f, cy - r * 0.42f, r * 0.25f);
        meter(canvas, 1, cx, cy + r * 0.55f, r * 0.25f);
        text(canvas, time(now), cx, cy + r * 0.16f, r * 0.42f, accent());
    }
}
