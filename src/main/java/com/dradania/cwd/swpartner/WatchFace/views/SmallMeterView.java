/*
 * Draws one round meter. onDraw strokes a ring in color, writes the label in the same colour above
 * the centre and writes getText's value in white below it. show stores a new value and runs
 * onChange but never calls invalidate, so a redraw depends on the face's onChange.
 */
package com.dradania.cwd.swpartner.WatchFace.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.dradania.cwd.swpartner.cwdSensor.CwdSensorEventListener;

/**
 * A small meter of a watch face: a ring in the face's colour with the meter's name and its value.
 * The sensor meters (altitude, pressure, steps) take their value from the sensor events of their
 * listener; the face sets the others. onChange asks the face for a new frame.
 */
public class SmallMeterView extends View {
    /**
     * One Paint is reused for every draw call, so onDraw sets its style, width, colour, alignment
     * and size before each use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public String label = "";
    /** Drawn after the value of a meter that has no unit setting, such as "%". */
    public String suffix = "";
    public int color = Color.WHITE;
    /** 0 metric, 1 imperial. */
    public int unit;
    /** NaN while there is no value. */
    public float value = Float.NaN;
    public Runnable onChange;
    /** The sensor events the meter follows, if any. */
    public CwdSensorEventListener listener;
    public int sensorId;

    public SmallMeterView(Context context) {
        super(context);
    }

    /** The text drawn for the value. */
    public String getText() {
        // A NaN value draws as two dashes and never reaches format.
        return Float.isNaN(value) ? "--" : format(value);
    }

    String format(float value) {
        // Math.round of a float gives an int, so 12.6 with the suffix "%" draws as "13%", and 12.4
        // draws as "12%".
        return Math.round(value) + suffix;
    }

    /**
     * Final, so subclasses all pass their readings through this one path that runs onChange.
     */
    final void show(float value) {
        this.value = value;
        if (onChange != null) {
            onChange.run();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // All sizes scale with the smaller half-side, so the meter stays round in a non-square
        // view.
        float r = Math.min(cx, cy);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 12f);
        paint.setColor(color);
        // The circle's radius leaves room for half the stroke. For a 240x200 view r is 100 and the
        // stroke is about 8.3 wide, so the circle's radius is about 91.7 and the ring's outer edge
        // is at about 95.8, inside the view.
        canvas.drawCircle(cx, cy, r - r / 12f, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r / 4.2f);
        canvas.drawText(label, cx, cy - r / 5f, paint);
        // The label keeps the meter's colour and only the value is white.
        paint.setColor(Color.WHITE);
        paint.setTextSize(r / 2.8f);
        canvas.drawText(getText(), cx, cy + r / 3f, paint);
    }
}
