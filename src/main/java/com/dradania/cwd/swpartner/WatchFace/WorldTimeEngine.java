/*
 * Draws two clocks. update copies the watch service's home town into the face's time zone id.
 * drawFace renders that zone's time, the city taken from the id, the local time and, outside
 * ambient mode, the offset between the two. The paint's typeface is switched to the face's font
 * for the draw and back to the default afterwards.
 */
package com.dradania.cwd.swpartner.WatchFace;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The world time face, in the face's font: the time of the home town the phone set (the watch
 * service's, Asia/Tokyo until it tells), the local time and the difference between the two.
 */
class WorldTimeEngine extends BaseEngine {
    final WorldTimeWatchFace face;

    WorldTimeEngine(WorldTimeWatchFace face, byte unused) {
        super(face);
        this.face = face;
    }

    @Override
    void update() {
        // A null home town keeps the previous zone id.
        if (face.homeTown != null) {
            face.timeZoneId = face.homeTown;
        }
    }

    void setAmbientMode(boolean inAmbientMode) {
        isAmbient = inAmbientMode;
    }

    @Override
    void drawFace(Canvas canvas, Rect bounds, Calendar now) {
        paint.setTypeface(face.typeface);
        float r = bounds.width() / 2f;
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        // Java's TimeZone returns GMT for an id it does not know, so an unrecognised home town
        // draws GMT time.
        TimeZone zone = TimeZone.getTimeZone(face.timeZoneId);
        Calendar home = Calendar.getInstance(zone);
        home.setTimeInMillis(now.getTimeInMillis());
        // The city is the text after the last slash with underscores turned into spaces:
        // "America/New_York" gives "New York", and an id without a slash is shown whole.
        String city = face.timeZoneId.substring(face.timeZoneId.lastIndexOf('/') + 1).replace('_', ' ');
        text(canvas, city, cx, cy - r * 0.5f, r * 0.14f, accent());
        text(canvas, time(home), cx, cy - r * 0.12f, r * 0.36f, accent());
        text(canvas, time(now), cx, cy + r * 0.42f, r * 0.26f, accent());
        if (!isAmbient) {
            // Offsets are in milliseconds at this instant, so daylight saving counts: home +9:00
            // against local +1:00 gives 480 minutes, drawn as "+8:00", and -330 minutes is drawn
            // as "-5:30".
            int minutes = (zone.getOffset(now.getTimeInMillis()) - now.getTimeZone().getOffset(now.getTimeInMillis())) / 60000;
            text(canvas, String.format(Locale.US, "%s%d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60),
                    cx, cy + r * 0.12f, r * 0.14f, accent());
        }
        paint.setTypeface(Typeface.DEFAULT);
    }
}
