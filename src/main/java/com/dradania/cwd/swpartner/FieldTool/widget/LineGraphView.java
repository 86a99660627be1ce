/*
 * Draws a line graph over GraphBaseView's data: a polyline through the points in graphDataHolder,
 * filled rectangles over loss-data areas, and markers at points flagged strong or current. Null
 * points break the line; at a loss area the run is carried level to the area's left edge and
 * stroked on its own. With duringAnimation set, startAnimation records a start time and each
 * onDraw draws only the share of points matching the time elapsed after the delay, rescheduling
 * itself at the given frame rate until duration plus delay have passed.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.dradania.cwd.swpartner.R;

import java.util.List;

public class LineGraphView extends GraphBaseView {
	private boolean lineDashed = false;
	private int lineColor = Color.BLACK;
	private float lineWidth = 1f;
	private int noDataAreaColor = Color.BLACK;
	/**
	 * Radius of the circle marker used when no current-point bitmap is given.
	 */
	private float currentPointRadius = 2.0f;
	private Bitmap currentPointBitmap = null;
	private float strongPointRadius = 2.0f;
	private Bitmap strongPointBitmap = null;

	private Paint linePaint;
	private Paint lossAreaPaint;
	private Paint strongPointPaint;
	private Paint currentPointPaint;

	/**
	 * Progressive drawing happens only when this is set through setDuringAnimation; startAnimation
	 * does not set it.
	 */
	private boolean duringAnimation = false;
	private long animationStartTime;
	private long animationDuration;
	private long animationDelay;
	private int animationFrameRate;
	private boolean currentPointVisible = true;

	public LineGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		initPaints();
	}

	public LineGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
		initPaints();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LineGraphView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(context, attrs);
		initPaints();
	}

	public LineGraphView(Context context) {
		super(context);
		initPaints();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ft_LineGraphView);

		if (a.hasValue(R.styleable.ft_LineGraphView_ft_linegraph_lineDashed)) {
			lineDashed = a.getBoolean(R.styleable.ft_LineGraphView_ft_linegraph_lineDashed, false);
		}
		if (a.hasValue(R.styleable.ft_LineGraphView_ft_linegraph_lineColor)) {
			lineColor = a.getColor(R.styleable.ft_LineGraphView_ft_linegraph_lineColor, Color.BLACK);
		}
		if (a.hasValue(R.styleable.ft_LineGraphView_ft_linegraph_lineWidth)) {
			lineWidth = a.getDimension(R.styleable.ft_LineGraphView_ft_linegraph_lineWidth, 1);
		}
		if (a.hasValue(R.styleable.ft_LineGraphView_ft_linegraph_noDataAreaColor)) {
			noDataAreaColor = a.getColor(
					R.styleable.ft_LineGraphView_ft_linegraph_noDataAreaColor, Color.BLACK);
		}

		if (a.hasValue(R.styleable.ft_LineGraphView_ft_linegraph_strongPointRadius)) {
			strongPointRadius = a.getDimension(
					R.styleable.ft_LineGraphView_ft_linegraph_strongPointRadius, 2);
		}
		if (a.hasValue(R.styleable.ft_LineGraphView_ft_linegraph_strongPoint)) {
			Drawable d = a
					.getDrawable(R.styleable.ft_LineGraphView_ft_linegraph_strongPoint);
			strongPointBitmap = ((BitmapDrawable) d).getBitmap();
		}
		if (a.hasValue(R.styleable.ft_LineGraphView_ft_linegraph_currentPointRadius)) {
			currentPointRadius = a.getDimension(
					R.styleable.ft_LineGraphView_ft_linegraph_currentPointRadius, 2);
		}
		if (a.hasValue(R.styleable.ft_LineGraphView_ft_linegraph_currentPoint)) {
			Drawable d = a
					.getDrawable(R.styleable.ft_LineGraphView_ft_linegraph_currentPoint);
			currentPointBitmap = ((BitmapDrawable) d).getBitmap();
		}
		a.recycle();
	}

	private static void drawPoint(Canvas c, PointF point, Paint paint,
			Bitmap bitmap, float radius) {
		if (bitmap != null) {
			// A bitmap is centred on the point; width and height are halved with integer division,
			// so a 15 px bitmap is offset by 7.
			float left = point.x - bitmap.getWidth() / 2;
			float top = point.y - bitmap.getHeight() / 2;
			c.drawBitmap(bitmap, left, top, paint);
		} else {
			c.drawCircle(point.x, point.y, radius, paint);
		}
	}

	private void initPaints() {
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Style.STROKE);
		linePaint.setStrokeCap(Cap.ROUND);
		linePaint.setStrokeJoin(Join.ROUND);

		lossAreaPaint = new Paint();
		lossAreaPaint.setAntiAlias(true);
		lossAreaPaint.setStyle(Style.FILL_AND_STROKE);
		lossAreaPaint.setStrokeWidth(1);

		strongPointPaint = new Paint();
		strongPointPaint.setAntiAlias(true);
		strongPointPaint.setStyle(Style.FILL_AND_STROKE);
		strongPointPaint.setStrokeCap(Cap.ROUND);
		strongPointPaint.setStrokeJoin(Join.ROUND);
		strongPointPaint.setStrokeWidth(1);

		currentPointPaint = new Paint();
		currentPointPaint.setAntiAlias(true);
		currentPointPaint.setStyle(Style.FILL_AND_STROKE);
		currentPointPaint.setStrokeCap(Cap.ROUND);
		currentPointPaint.setStrokeJoin(Join.ROUND);
		currentPointPaint.setStrokeWidth(1);

		path = new Path();
		updatePaints();
	}

	/**
	 * Strong and current markers share the line colour.
	 */
	private void updatePaints() {
		linePaint.setStrokeWidth(lineWidth);
		linePaint.setColor(lineColor);
		lossAreaPaint.setColor(noDataAreaColor);
		strongPointPaint.setColor(lineColor);
		currentPointPaint.setColor(lineColor);
	}

	/**
	 * Only records the timing and triggers a redraw; onDraw does the stepping.
	 */
	public final void startAnimation(int frameRate, long duration, long delay) {
		animationFrameRate = frameRate;
		animationDuration = duration;
		animationDelay = delay;
		animationStartTime = System.currentTimeMillis();
		invalidate();
	}

	public final void setCurrentPointVisible(boolean visible) {
		currentPointVisible = visible;
		invalidate();
	}

	public Bitmap getCurrentPointBitmap() {
		return currentPointBitmap;
	}

	public float getCurrentPointRadius() {
		return currentPointRadius;
	}

	public int getLineColor() {
		return lineColor;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public int getNoDataAreaColor() {
		return noDataAreaColor;
	}

	public Bitmap getStrongPointBitmap() {
		return strongPointBitmap;
	}

	public float getStrongPointRadius() {
		return strongPointRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long currentTimeMsec = System.currentTimeMillis();
		long duringTimeInMillis = currentTimeMsec - animationStartTime;
		if (graphDataHolder.ready) {
			path.reset();
			List<PointF> points = graphDataHolder.points;
			List<Boolean> currents = graphDataHolder.currentFlags;
			List<Boolean> strongs = graphDataHolder.strongFlags;
			int curPointIndex;
			int count = points.size();
			// While animating, only the points reached so far are drawn
			if (duringAnimation) {
				if (animationDuration > 0 && duringTimeInMillis > animationDelay) {
					if (duringTimeInMillis > 0) {
						curPointIndex = Math.min(
								count,
								(int) ((float) points.size() / animationDuration
										* (duringTimeInMillis - animationDelay)));
					} else {
						curPointIndex = 0;
					}
				} else {
					curPointIndex = 0;
				}
			} else {
				curPointIndex = count;
			}

			boolean isFirst = true;
			PointF last = null;
			boolean lossArea = false;
			for (int i = 0; i < curPointIndex; i++) {
				PointF cur = points.get(i);
				if (cur != null) {
					if (isFirst) {
						path.moveTo(cur.x, cur.y);
						isFirst = false;
					} else {
						// If the gap had no loss rectangle the path is still open, so the line
						// steps level at the previous value and then to the new point; if it was
						// flushed at a loss rectangle the path is empty and a new run begins with
						// moveTo.
						if (lossArea && !path.isEmpty()) {
							path.lineTo(cur.x, last.y);
						}
						if (path.isEmpty()) {
							path.moveTo(cur.x, cur.y);
						} else {
							path.lineTo(cur.x, cur.y);
						}
					}
					last = cur;
					lossArea = false;
				} else {
					// Only gaps after the first drawn point count as loss areas.
					lossArea = !isFirst && !lossArea ? true : lossArea;
					RectF lossRect = getLossDataAreaAt(i);
					// Ends the current run at the loss rectangle's left edge and strokes it
					// separately, so runs on either side are never joined; later nulls in the same
					// gap find the path empty and skip this.
					if (lossRect != null && !path.isEmpty()) {
						path.lineTo(lossRect.left, last.y);

						canvas.drawPath(path, linePaint);
						path.reset();
					}

					// When the drawn range ends inside a gap, the line is carried level to the
					// right content edge, inside padding and rightMargin.
					if (i == curPointIndex - 1 && !path.isEmpty()
							&& last != null) {
						int right = getWidth() - getPaddingRight() - rightMargin;
						path.lineTo(right, last.y);
					}
				}
			}

			canvas.drawPath(path, linePaint);

			// Loss areas are filled after the line, so they cover it.
			List<RectF> areas = getLossDataArea();
			for (RectF rect : areas) {
				canvas.drawRect(rect, lossAreaPaint);
			}

			Bitmap bitmap = null;
			Paint paint = null;
			float r = 0f;
			// Markers cover every point regardless of animation progress; strong wins over
			// current, and current markers need currentPointVisible. A flagged index needs a
			// non-null point, since drawPoint reads its coordinates.
			for (int i = 0; i < count; i++) {
				if (strongs.get(i)) {
					bitmap = strongPointBitmap;
					paint = strongPointPaint;
					r = strongPointRadius;
					drawPoint(canvas, points.get(i), paint, bitmap, r);
				} else if (currents.get(i) && currentPointVisible) {
					bitmap = currentPointBitmap;
					paint = currentPointPaint;
					r = currentPointRadius;
					drawPoint(canvas, points.get(i), paint, bitmap, r);
				}
			}
		}

		if (duringAnimation
				&& duringTimeInMillis < animationDuration + animationDelay) {
			// At 25 fps the next draw comes in 40 ms; rescheduling stops once elapsed time reaches
			// duration plus delay.
			postInvalidateDelayed(1000 / animationFrameRate);
		}
	}

	public void setAnimationDuration(long animationDuration) {
		this.animationDuration = animationDuration;
	}

	public void setCurrentPointRadius(float currentPointRadius) {
		this.currentPointRadius = currentPointRadius;
		// Rebuilds every paint and the path; the new radius is read at the next draw.
		initPaints();
	}

	public void setDuringAnimation(boolean duringAnimation) {
		this.duringAnimation = duringAnimation;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
		updatePaints();
		invalidate();
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
		updatePaints();
		invalidate();
	}

	public void setStrongPointRadius(float strongPointRadius) {
		this.strongPointRadius = strongPointRadius;
		// The radius is read directly in onDraw, so only a redraw is needed.
		invalidate();
	}
}
