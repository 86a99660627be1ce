/*
 * Runs the drawing and refresh cycle shared by the face engines. A subclass's update fetches the
 * values, and it only runs on the main looper: from onCreate, from handleIntent, or through
 * requestUpdate, which listeners may call from any thread. Each onDraw clears texts, paints black
 * and passes the frame to drawFace, which builds it from the text, hands, graph and meter helpers.
 * updateMeters keeps the meters map in step with the status parts and registers and releases each
 * meter's listener. After stop, no further fetch or redraw happens.
 */
package com.dradania.cwd.swpartner.WatchFace;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.View;

import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.dradania.cwd.swpartner.WatchFace.views.AltimeterSMView;
import com.dradania.cwd.swpartner.WatchFace.views.BarometerSMView;
import com.dradania.cwd.swpartner.WatchFace.views.PedometerSMView;
import com.dradania.cwd.swpartner.WatchFace.views.SmallMeterView;
import com.dradania.cwd.swpartner.cwdSensor.Height;
import com.dradania.cwd.swpartner.cwdSensor.HeightLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * What the faces' engines share: each frame on black (drawFace draws the face), the analog hands,
 * the small meters of the face's status (ids as the phone's picker numbers them: 0 compass, 1
 * altitude, 2 pressure, 3 watch battery, 4 phone battery, 5 steps, 6 calories; 10 none), the
 * colour variation, the day's altitude graph. In ambient mode the faces draw only the time, in grey,
 * without seconds. Frames are asked for on each intent of the face (time ticks, the watch service's
 * status) and on each sensor event a face follows.
 */
abstract class BaseEngine extends CanvasWatchFaceService.Engine {
    final BaseWatchFace watchFace;
    /**
     * Main-looper handler that requestUpdate posts to, so update and invalidate never run on a
     * sensor thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The texts of the last frame, in the order drawn. */
    final List<String> texts = new ArrayList<>();
    /**
     * Keyed by meter id (0 to 6), with at most one view per id even when the status lists an id
     * twice.
     */
    final SparseArray<SmallMeterView> meters = new SparseArray<>();
    boolean isAmbient;
    /**
     * Set by stop and never cleared here; once it is true, requestUpdate and handleIntent do
     * nothing.
     */
    boolean stopped;
    /**
     * The single rotation-vector listener, kept so that release can unregister it from the
     * platform sensor manager; compassView is the view it writes to.
     */
    private SensorEventListener compass;
    private SmallMeterView compassView;

    BaseEngine(BaseWatchFace face) {
        // Engine is an inner class of the watch face service, so it must be constructed on the
        // face instance.
        face.super();
        watchFace = face;
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
        super.onCreate(holder);
        // Meters are made before the first fetch, so their views and listeners exist by the first
        // frame.
        updateMeters();
        update();
    }

    @Override
    public void onDestroy() {
        // Stopping first releases every meter listener before the engine is torn down.
        stop();
        super.onDestroy();
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        AppLog.info("ambient:" + inAmbientMode);
        isAmbient = inAmbientMode;
        watchFace.onAmbientModeChanged(inAmbientMode);
        // Forces a redraw so that accent, text and line switch to their grey colours at once.
        invalidate();
    }

    /** Fetches what the face shows beside the time from the sensor client or the face's watch state. */
    void update() {
    }

    /** From any thread: fetches the face's values again and asks for a frame. */
    final void requestUpdate() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs rather than when it is posted, because stop may
                // come in between.
                if (!stopped) {
                    update();
                    invalidate();
                }
            }
        });
    }

    void handleIntent(Intent intent) {
        if (!stopped) {
            // Meters are rebuilt first, so a change in the status's parts is picked up before the
            // fetch.
            updateMeters();
            update();
            invalidate();
        }
    }

    void stop() {
        stopped = true;
        // Each meter is released before clear, because clearing the map alone would leave its
        // listener registered.
        for (int i = 0; i < meters.size(); i++) {
            release(meters.valueAt(i));
        }
        meters.clear();
    }

    boolean isStopped() {
        return stopped;
    }

    @Override
    public void onDraw(Canvas canvas, Rect bounds) {
        // Cleared on every frame, so texts holds only what this frame draws.
        texts.clear();
        canvas.drawColor(Color.BLACK);
        drawFace(canvas, bounds, Calendar.getInstance());
    }

    abstract void drawFace(Canvas canvas, Rect bounds, Calendar now);

    /** The colour variation the watch holds for the face: 0 standard, 1 orange, 2 blue, 5 khaki. */
    final int accent() {
        // Ambient mode overrides the variation, so every caller gets grey.
        if (isAmbient) {
            return Color.GRAY;
        }
        switch (watchFace.status.offset) {
            case 1:
                return 0xFFFF8C1A;
            case 2:
                return 0xFF3FA9F5;
            case 5:
                return 0xFFC3B091;
            default:
                return 0xFFE8E8E8;
        }
    }

    /** The time as the watch's 12/24-hour setting writes it. */
    final String time(Calendar now) {
        // In 12-hour mode the hour has no leading zero, for example 9:05 rather than 09:05.
        return DateFormat.format(DateFormat.is24HourFormat(watchFace) ? "HH:mm" : "h:mm", now).toString();
    }

    /** Draws the text centred on x, keeping it among the frame's texts. */
    final void text(Canvas canvas, String text, float x, float y, float size, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size);
        // In ambient mode the text is always light grey, whatever colour is passed.
        paint.setColor(isAmbient ? Color.LTGRAY : color);
        canvas.drawText(text, x, y, paint);
        texts.add(text);
    }

    /** Twelve ticks and the hands; the second hand only out of ambient mode. */
    final void hands(Canvas canvas, float cx, float cy, float r, Calendar now) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < 12; i++) {
            // Ticks are placed every 30 degrees. The four at 12, 3, 6 and 9 (where i is divisible
            // by 3) start at 0.82r, so they are longer than the rest.
            line(canvas, cx, cy, i * 30f, r * (i % 3 == 0 ? 0.82f : 0.9f), r, r / 40f, accent());
        }
        // Fractional minutes let the hands move between whole minutes. At 3:30:00 the hour hand is
        // at (3 + 0.5) × 30 = 105 degrees and the minute hand at 30 × 6 = 180.
        float minutes = now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60f;
        line(canvas, cx, cy, (now.get(Calendar.HOUR) + minutes / 60f) * 30f, 0, r * 0.5f, r / 18f, Color.WHITE);
        line(canvas, cx, cy, minutes * 6f, 0, r * 0.78f, r / 26f, Color.WHITE);
        if (!isAmbient) {
            line(canvas, cx, cy, now.get(Calendar.SECOND) * 6f, 0, r * 0.88f, r / 80f, accent());
        }
    }

    /** A line along the angle (clockwise from 12) from radius r0 to r1. */
    final void line(Canvas canvas, float cx, float cy, float degrees, float r0, float r1, float width, int color) {
        // An angle of 0 degrees points to 12 and angles grow clockwise. x adds sin and y subtracts
        // cos because screen y grows downwards, so 90 degrees ends at (cx + r1, cy).
        double angle = Math.toRadians(degrees);
        float sin = (float) Math.sin(angle);
        float cos = (float) Math.cos(angle);
        paint.setStrokeWidth(width);
        paint.setColor(isAmbient ? Color.LTGRAY : color);
        canvas.drawLine(cx + sin * r0, cy - cos * r0, cx + sin * r1, cy - cos * r1, paint);
    }

    /** The day's altitudes (241 six-minute steps of the sensor client, gaps null) in the box. */
    final void graph(Canvas canvas, RectF box, HeightLog log) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(box, paint);
        // Without a log, only the empty frame is drawn.
        if (log == null || log.height == null) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (Height height : log.height) {
            if (height != null) {
                min = Math.min(min, height.altitude);
                max = Math.max(max, height.altitude);
            }
        }
        // The span is at least 10 units, so a flat day (every entry at 500) keeps a nonzero
        // divisor and lies along the bottom edge. If every entry is null, the loop below draws
        // nothing.
        float span = Math.max(max - min, 10f);
        Path path = new Path();
        boolean drawing = false;
        for (int i = 0; i < log.height.length; i++) {
            Height height = log.height[i];
            if (height != null) {
                // Entries spread evenly across the width. With 241 entries each step is width /
                // 240, and the last entry lands on box.right.
                float x = box.left + box.width() * i / (log.height.length - 1);
                float y = box.bottom - (height.altitude - min) / span * box.height();
                if (drawing) {
                    path.lineTo(x, y);
                } else {
                    path.moveTo(x, y);
                }
            }
            // A null entry breaks the line, so the next reading starts a new segment with moveTo.
            drawing = height != null;
        }
        paint.setStrokeWidth(box.height() / 30f);
        paint.setColor(accent());
        canvas.drawPath(path, paint);
    }

    /** The small meter of the status's slot (0 to 2) in a circle of radius r at (cx, cy). */
    final void meter(Canvas canvas, int slot, float cx, float cy, float r) {
        int id = watchFace.status.parts[slot];
        SmallMeterView view = meters.get(id);
        // Ids without a view, such as 10 (none), draw nothing, and no meter is drawn in ambient
        // mode.
        if (view == null || isAmbient) {
            return;
        }
        view.label = watchFace.meterNames[id];
        view.unit = watchFace.unit;
        view.color = accent();
        // These three are read here on every frame; the other meters keep whatever value their
        // views already hold.
        if (id == 3 || id == 4 || id == 6) {
            view.value = serviceValue(id);
        }
        int size = Math.round(2 * r);
        // The view is laid out as a 2r square at its own origin, and the canvas is moved to the
        // circle's top-left corner. The canvas is then restored so that later drawing is not
        // offset.
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        canvas.save();
        canvas.translate(cx - r, cy - r);
        view.draw(canvas);
        canvas.restore();
        texts.add(view.getText());
    }

    /**
     * Makes the meters of the face's status (a face with small meters has a status slot and has
     * loaded their names) and lets go of those it no longer shows.
     */
    final void updateMeters() {
        // Faces without meters return here, leaving the map empty.
        if (watchFace.meterNames == null || watchFace.statusSlot < 0) {
            return;
        }
        int[] parts = watchFace.status.parts;
        // Walks backwards because removeAt shifts the later entries down.
        for (int i = meters.size() - 1; i >= 0; i--) {
            int id = meters.keyAt(i);
            if (id != parts[0] && id != parts[1] && id != parts[2]) {
                release(meters.valueAt(i));
                meters.removeAt(i);
            }
        }
        for (int id : parts) {
            // Only ids 0 to 6 get a view; 10 (none) and unknown ids are skipped. An id that is
            // already present keeps its existing view and listener.
            if (id >= 0 && id <= 6 && meters.get(id) == null) {
                meters.put(id, createMeter(id));
            }
        }
    }

    private void release(SmallMeterView view) {
        // Meters with their own listener are unregistered from the face, and the compass from the
        // platform sensor manager. The polled meters need nothing released.
        if (view.listener != null) {
            watchFace.unlisten(view.listener);
        } else if (view == compassView) {
            ((SensorManager) watchFace.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(compass);
        }
    }

    private SmallMeterView createMeter(int id) {
        final SmallMeterView view;
        if (id == 1) {
            view = new AltimeterSMView(watchFace);
        } else if (id == 2) {
            view = new BarometerSMView(watchFace);
        } else if (id == 5) {
            view = new PedometerSMView(watchFace);
        } else {
            view = new SmallMeterView(watchFace);
            // Id 0 (compass) shows degrees, 6 (calories) kcal, and 3 and 4 (batteries) per cent.
            view.suffix = id == 0 ? "\u00b0" : id == 6 ? " kcal" : "%";
        }
        // A view's own change report goes through requestUpdate, so it reaches the main looper and
        // is dropped after stop.
        view.onChange = new Runnable() {
            @Override
            public void run() {
                requestUpdate();
            }
        };
        if (view.listener != null) {
            watchFace.listen(view.listener, view.sensorId);
        } else if (id == 0) {
            SensorManager sensorManager = (SensorManager) watchFace.getSystemService(Context.SENSOR_SERVICE);
            // A device without the rotation-vector sensor gets no listener, so the compass value
            // is never set.
            Sensor rotation = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            compassView = view;
            compass = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    float[] matrix = new float[9];
                    float[] orientation = new float[3];
                    SensorManager.getRotationMatrixFromVector(matrix, event.values);
                    SensorManager.getOrientation(matrix, orientation);
                    // Azimuth comes in radians from -π to π. Adding 360 and taking the remainder
                    // maps it to 0 to 360, so -90 becomes 270.
                    view.value = (float) (Math.toDegrees(orientation[0]) + 360) % 360;
                    requestUpdate();
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
            if (rotation != null) {
                sensorManager.registerListener(compass, rotation, SensorManager.SENSOR_DELAY_UI);
            }
        }
        return view;
    }

    /** The watch's battery, the phone's battery (from the watch service) or today's calories, in per cent or kcal. */
    private float serviceValue(int id) {
        try {
            if (id == 3) {
                // A null receiver returns the last sticky battery intent without registering
                // anything; level 45 with scale 50 gives 90.
                Intent battery = watchFace.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int scale = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                // A missing or zero scale yields NaN instead of a division by zero.
                return scale > 0 ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100f / scale : Float.NaN;
            } else if (watchFace.wearService != null) {
                if (id == 4) {
                    int percent = watchFace.wearService.getCount();
                    // A negative count is treated as no phone battery and returned as NaN.
                    return percent < 0 ? Float.NaN : percent;
                }
                String calories = watchFace.wearService.getSettingValue("Data_Today_Calories");
                // Reached for id 6; a value that cannot be parsed throws and is logged below.
                return calories == null ? Float.NaN : Float.parseFloat(calories);
            }
        } catch (RemoteException | NumberFormatException e) {
            AppLog.exception(e);
        }
        // Also returned when wearService is null or a call throws.
        return Float.NaN;
    }
}
