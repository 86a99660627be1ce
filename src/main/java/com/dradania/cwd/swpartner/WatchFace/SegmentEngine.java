/*
 * Draws the segment face and mirrors its time onto the watch's segment LCD. Each update calls
 * writeTime, which does nothing until the face's SegmentServiceConnection holds the LCD binding,
 * and nothing after the engine has stopped. drawFace picks a white or dark base from the status
 * count.
 */
package com.dradania.cwd.swpartner.WatchFace;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.RemoteException;
import android.text.format.DateFormat;

import com.dradania.cwd.cwdUtil.ICwdSegmentLcdService;
import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;

import java.util.Calendar;

/**
 * The segment face: the time, on the segment colour the phone set (status count: 0 white base, 1
 * black base), and written to the watch's segment LCD at each minute.
 */
class SegmentEngine extends BaseEngine {
    final SegmentWatchFace face;

    SegmentEngine(SegmentWatchFace face, byte unused) {
        super(face);
        this.face = face;
    }

    @Override
    void update() {
        writeTime();
    }

    /**
     * Writes the time to the segment LCD, a record of five bytes as the watch service writes the
     * segment pattern: 3 (the time), hour, minute, second, and 1 for the 24-hour display.
     */
    final void writeTime() {
        // The face's connection must be a SegmentServiceConnection; when there is no connection,
        // the write is skipped.
        ICwdSegmentLcdService lcd = face.serviceConnection == null ? null : ((SegmentServiceConnection) face.serviceConnection).segmentLcd;
        if (lcd == null || stopped) {
            return;
        }
        Calendar now = Calendar.getInstance();
        // At 14:05:09 on a 24-hour watch the record is {3, 14, 5, 9, 1}; the hour is always 0 to
        // 23 whatever the format flag says.
        byte[] record = {3, (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE),
                (byte) now.get(Calendar.SECOND), (byte) (DateFormat.is24HourFormat(face) ? 1 : 0)};
        try {
            lcd.writeBitmap(1, record);
        } catch (RemoteException e) {
            // A failed write is only logged; the next update tries again.
            AppLog.exception(e);
        }
    }

    @Override
    void drawFace(Canvas canvas, Rect bounds, Calendar now) {
        // Ambient mode never uses the white base, so its time is always drawn in white.
        boolean whiteBase = face.status.count == 0 && !isAmbient;
        if (whiteBase) {
            canvas.drawColor(Color.WHITE);
        }
        int color = whiteBase ? Color.BLACK : Color.WHITE;
        float w = bounds.width();
        text(canvas, time(now), bounds.centerX(), bounds.centerY() + w * 0.08f, w * 0.26f, color);
        // Seconds are left out in ambient mode.
        if (!isAmbient) {
            text(canvas, DateFormat.format("ss", now).toString(), bounds.centerX(), bounds.centerY() + w * 0.3f, w * 0.12f, color);
        }
    }
}
