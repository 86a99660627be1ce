/*
 * Draws a round chart: colored pie segments, two indicator wedges on an inner circle taken from a
 * DaylightValue's start and end angles, and a center disc on top. Segments are kept in the order
 * they are added. updateBounds turns each one into a DrawnSegment with a square box around the
 * padded center, and it runs on every add and every size change. An optional timed animation grows
 * the wedges after a start delay, keeps the segments hidden until that growth ends, and then
 * shortens the wedges by the ranges' spans, redrawing at the given frame rate until all phases
 * end.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dradania.cwd.swpartner.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class DaylightGraphView extends View {
    /**
     * Segments are kept in insertion order, and later ones paint over earlier ones. Adding to this
     * list directly skips the bounds update that addSegment performs.
     */
    public Collection segments = new ArrayList();
    /**
     * Rebuilt from segments by updateBounds; onDraw draws only these.
     */
    private Collection drawnSegments = new ArrayList();
    private RectF innerBounds;
    private float centerRadius;
    private Paint segmentPaint;
    private float strokeWidth = 1;
    private int indicatorColor = Color.BLACK;
    private RectF centerBounds;
    private Paint indicatorPaint;
    private int centerColor = Color.BLACK;
    private Paint centerPaint;
    /**
     * Stays 0 until startAnimation is called. Without that call the elapsed time in onDraw is the
     * whole clock value, so every time-scaled angle reaches its full size.
     */
    private long animationStartTime;
    private long maskIncreaseDuration;
    private long maskDecreaseDuration;
    private int frameRate;
    private long maskStartDelay;
    private DaylightValue daylightValue;
    private boolean duringAnimation = false;
    private float innerRadius;

    public DaylightGraphView(Context context) {
        super(context);
        initPaints();
    }

    public DaylightGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    public DaylightGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DaylightGraphView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        initPaints();
    }

    private void initPaints() {
        segmentPaint = new Paint();
        segmentPaint.setAntiAlias(true);
        segmentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        segmentPaint.setStrokeCap(Paint.Cap.BUTT);
        segmentPaint.setStrokeJoin(Paint.Join.ROUND);

        indicatorPaint = new Paint();
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStrokeWidth(strokeWidth);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        indicatorPaint.setStrokeCap(Paint.Cap.BUTT);
        indicatorPaint.setStrokeJoin(Paint.Join.ROUND);

        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        centerPaint.setColor(centerColor);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ft_DaylightGraphView);
        if (a.hasValue(R.styleable.ft_DaylightGraphView_ft_daylight_innterRadius)) {
            this.innerRadius = a.getDimension(R.styleable.ft_DaylightGraphView_ft_daylight_innterRadius, 0f);
        }

        if (a.hasValue(R.styleable.ft_DaylightGraphView_ft_daylight_segmentStrokeWidth)) {
            // This width affects only the indicator paint; segment stroke widths come from each
            // segment.
            this.strokeWidth = a.getDimension(R.styleable.ft_DaylightGraphView_ft_daylight_segmentStrokeWidth, 1f);
        }

        if (a.hasValue(R.styleable.ft_DaylightGraphView_ft_daylight_indicatorColor)) {
            this.indicatorColor = a.getColor(R.styleable.ft_DaylightGraphView_ft_daylight_indicatorColor, 0xff000000);
        }

        if (a.hasValue(R.styleable.ft_DaylightGraphView_ft_daylight_centerRadius)) {
            this.centerRadius = a.getDimension(R.styleable.ft_DaylightGraphView_ft_daylight_centerRadius, 0f);
        }

        if (a.hasValue(R.styleable.ft_DaylightGraphView_ft_daylight_centerColor)) {
            this.centerColor = a.getColor(R.styleable.ft_DaylightGraphView_ft_daylight_centerColor, 0xff000000);
        }
        a.recycle();
    }

    private void updateBounds() {
        // The bounds are rebuilt from scratch, so a size change recenters every segment.
        drawnSegments.clear();

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getWidth() - getPaddingRight();
        int paddingBottom = getHeight() - getPaddingBottom();

        // This is the center of the padded area. Example: a width of 300 with padding 10 on each
        // side gives 10 + 280/2 = 150.
        float centerX = paddingLeft + (paddingRight - paddingLeft) / 2.0f;
        float centerY = paddingTop + (paddingBottom - paddingTop) / 2.0f;
        Iterator iterator = segments.iterator();
        DaylightSegment segment;
        float radius;
        RectF bounds;

        while (iterator.hasNext()) {
            segment = (DaylightSegment) iterator.next();
            radius = segment.radius;
            bounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            drawnSegments.add(new DrawnSegment(segment, bounds));
        }

        radius = this.innerRadius;
        // innerBounds and centerBounds are created only here, and onDraw uses both.
        this.innerBounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        this.centerBounds = new RectF(centerX - this.centerRadius, centerY - this.centerRadius, centerX + this.centerRadius,
                centerY + this.centerRadius);
    }

    public final void addSegment(int color, float percent, float width) {
        segments.add(new DaylightSegment(color, percent, width));
        // The bounds of every segment are recomputed on each add. Before layout the width and
        // height are 0, so onSizeChanged recomputes them later.
        updateBounds();
        invalidate();
    }

    public final void startAnimation(int frameRate, long maskIncreaseDuration, long maskDecreaseDuration,
                                     long maskStartDelay) {
        // Only the timing is stored; the animated branches in onDraw run only after
        // setDuringAnimation(true).
        this.frameRate = frameRate;
        this.maskIncreaseDuration = maskIncreaseDuration;
        this.maskDecreaseDuration = maskDecreaseDuration;
        this.maskStartDelay = maskStartDelay;
        animationStartTime = System.currentTimeMillis();
        invalidate();
    }

    public DaylightValue getDaylightValue() {
        return daylightValue;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long duration = System.currentTimeMillis() - animationStartTime;
        // Segments are shown when no animation is running. During animation they are shown only
        // once both durations are positive and the start delay plus the increase phase have
        // passed.
        if (!duringAnimation || duringAnimation && maskIncreaseDuration > 0L && maskDecreaseDuration > 0L && duration > maskIncreaseDuration + maskStartDelay) {
            Iterator drawDaylightValueFlg = drawnSegments.iterator();

            while (drawDaylightValueFlg.hasNext()) {
                DrawnSegment day = (DrawnSegment) drawDaylightValueFlg.next();
                DaylightSegment seg = day.segment;
                this.segmentPaint.setStrokeWidth(seg.strokeWidth);
                this.segmentPaint.setColor(seg.color);
                // Each segment is a filled wedge (useCenter is true) from startAngle to endAngle,
                // shifted by -90 so that 0 is at the top.
                canvas.drawArc(day.bounds, seg.startAngle - 90f, seg.endAngle - (seg.startAngle), true, this.segmentPaint);
            }
        }

        if (daylightValue != null) {
            float daylightValueLevel1 = daylightValue.firstEndAngle;
            // One ±360 step maps the end angle into -180..180, and adding 180 then measures it
            // from the bottom. Example: 250 becomes -110, then 70.
            if (daylightValueLevel1 < -180.0f) {
                daylightValueLevel1 += 360.0f;
            } else if (daylightValueLevel1 > 180.0f) {
                daylightValueLevel1 = daylightValueLevel1 - 360.0f;
            }

            float daylightValueLeftIn;
            if (daylightValueLevel1 <= 0.0f) {
                daylightValueLeftIn = daylightValueLevel1 + 180.0f;
            } else {
                daylightValueLeftIn = daylightValueLevel1 + 180.0f;
            }

            // The wedge grows linearly from the end of the start delay to full size over
            // maskIncreaseDuration, and min caps it after that. Example: 70 degrees, a 1000 ms
            // increase and 500 ms past the delay give 35.
            daylightValueLeftIn = Math.min(daylightValueLeftIn, daylightValueLeftIn / maskIncreaseDuration * (duration - maskStartDelay));
            float daylightValueLevel2 = daylightValue.secondStartAngle;
            float daylightValueRightIn;
            if (daylightValueLevel2 < -180.0f) {
                daylightValueLevel2 += 360.0f;
            } else if (daylightValueLevel2 > 180.0f) {
                daylightValueLevel2 -= 360.0f;
            }

            if (daylightValueLevel2 <= 0.0f) {
                // The second start angle is measured from the bottom in the other direction,
                // giving a value from -360 to 0. Example: 100 becomes -80.
                daylightValueRightIn = daylightValueLevel2 - 180.0f;
            } else {
                daylightValueRightIn = daylightValueLevel2 + -180.0f;
            }

            // The value is negative, so max is used; the counter-clockwise wedge grows toward its
            // full negative size with the same timing.
            daylightValueLevel2 = Math.max(daylightValueRightIn, daylightValueRightIn / maskIncreaseDuration * (duration - maskStartDelay));
            float angleRightIn;
            // Each span is the absolute difference between a range's start and end angles, with no
            // wrapping.
            if (daylightValue.firstStartAngle < daylightValue.firstEndAngle) {
                angleRightIn = daylightValue.firstEndAngle - daylightValue.firstStartAngle;
            } else {
                angleRightIn = daylightValue.firstStartAngle - daylightValue.firstEndAngle;
            }

            float angleLeftIn;
            if (daylightValue.secondStartAngle < daylightValue.secondEndAngle) {
                angleLeftIn = daylightValue.secondEndAngle - daylightValue.secondStartAngle;
            } else {
                angleLeftIn = daylightValue.secondStartAngle - daylightValue.secondEndAngle;
            }

            if (duringAnimation) {
                // During animation the spans stay 0 until the increase phase ends, then grow to
                // full size over maskDecreaseDuration.
                if (maskIncreaseDuration > 0L && maskDecreaseDuration > 0L && duration > maskStartDelay && duration > maskStartDelay + maskIncreaseDuration) {
                    angleRightIn = Math.min(angleRightIn, angleRightIn / maskDecreaseDuration * (duration - maskStartDelay - maskIncreaseDuration));
                    angleLeftIn = Math.min(angleLeftIn, angleLeftIn / maskDecreaseDuration * (duration - maskStartDelay - maskIncreaseDuration));
                } else {
                    angleRightIn = angleLeftIn = 0.0F;
                }
            }

            // The span shortens the wedge toward the bottom, so the segments under that span show
            // through as it grows. Example: a sweep of 70 with a span of 30 leaves a 40-degree
            // wedge.
            if (daylightValueLeftIn > 0.0f) {
                angleRightIn = daylightValueLeftIn - angleRightIn;
            } else {
                angleRightIn = daylightValueLeftIn + angleRightIn;
            }

            if (daylightValueLevel2 > 0.0f) {
                angleLeftIn = daylightValueLevel2 - angleLeftIn;
            } else {
                angleLeftIn = daylightValueLevel2 + angleLeftIn;
            }
            // Both wedges start at 90, the bottom of the circle; a positive sweep runs clockwise
            // and a negative one counter-clockwise.
            if (!duringAnimation || maskIncreaseDuration > 0L && maskDecreaseDuration > 0L && duration > maskStartDelay) {
                canvas.drawArc(this.innerBounds, 90.0f, angleRightIn, true, this.indicatorPaint);
                canvas.drawArc(this.innerBounds, 90.0f, angleLeftIn, true, this.indicatorPaint);
            }
        }

        // The center disc is drawn last, over the segments and the wedges.
        canvas.drawArc(this.centerBounds, 0.0f, 360.0f, true, this.centerPaint);
        if (duringAnimation && duration < maskIncreaseDuration + maskDecreaseDuration + maskStartDelay) {
            // 1000 / frameRate is integer division (30 gives 33 ms), so frameRate must be positive
            // while animating. Redraws stop once the delay and both phases have passed.
            this.postInvalidateDelayed(1000 / frameRate);
        }

    }

    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.updateBounds();
        this.invalidate();
    }

    public void setDaylightValue(DaylightValue daylightValue) {
        // No redraw is requested here; the new value appears on the next draw.
        this.daylightValue = daylightValue;
    }

    public void setDuringAnimation(boolean duringAnimation) {
        this.duringAnimation = duringAnimation;
    }

    public void setMaskDecreaseAnimationDuration(long duration) {
        this.maskDecreaseDuration = duration;
    }

    public void setMaskIncreaseAnimationDuration(long duration) {
        this.maskIncreaseDuration = duration;
    }
}
