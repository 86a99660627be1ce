/*
 * Draws a ring graph: a base arc across the visible angle range plus a stroked arc for each span
 * where a provider value overlaps that range. updateSegments turns the base line and provider
 * values into a cached list of ArcSegment, and onDraw paints that list, optionally revealing it
 * clockwise from the top over time. Styling setters rebuild the list and redraw, while animation
 * settings take effect only on the next draw. Graph angles put 0 at 12 o'clock and run clockwise,
 * folded into the -180 to 180 frame held by startAngle and endAngle.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dradania.cwd.swpartner.R;

import java.util.ArrayList;
import java.util.Collection;

public class CircleGraphView extends View
{
	private long animationDuration;
	private long animationDelay;
	private long animationStartTime;
	private float visibleBeginAngle = 0.0f;
	private float visibleEndAngle = 360.0f;
	private int baseLineColor = 0xff0000ff;
	private float baseLineWidth = 0.0f;
	private int lineColor = 0xff000000;
	private float lineWidth = 1.0f;
	private float radius = 10.0f;

	/**
	 * Fixed frame the reveal runs through: it starts at -180 (6 o'clock) and covers 360 degrees.
	 */
	private float startAngle = -180.0f;
	private float endAngle = 180.0f;

	private SegmentProvider dataProvider;
	private RectF bounds;
	private Paint paint;
	private int frameRate;
	/**
	 * Cached drawing list, filled only by updateSegments; the base line is added first, so data
	 * arcs paint over it.
	 */
	private Collection<ArcSegment> segments = new ArrayList<>();
	private boolean duringAnimation = false;
	private boolean forceDraw = true;

	public CircleGraphView(Context context)
	{
		super(context);
		initPaint();
	}

	public CircleGraphView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(context, attrs);
		initPaint();
	}

	public CircleGraphView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		initPaint();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CircleGraphView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
		readAttributes(context, attrs);
		initPaint();
	}

	private void readAttributes(Context context, AttributeSet attrs)
	{
		TypedArray typedArray =
			context.obtainStyledAttributes(attrs, R.styleable.ft_CircleGraphView);

		if (typedArray.hasValue(R.styleable.ft_CircleGraphView_ft_circlegraph_baseLineWidth))
		{
			baseLineWidth =
				typedArray.getDimension(R.styleable.ft_CircleGraphView_ft_circlegraph_baseLineWidth, 0.0f);
		}

		if (typedArray.hasValue(R.styleable.ft_CircleGraphView_ft_circlegraph_baseLineColor))
		{
			baseLineColor =
				typedArray.getColor(R.styleable.ft_CircleGraphView_ft_circlegraph_baseLineColor, 0xff0000ff);
		}

		if (typedArray.hasValue(R.styleable.ft_CircleGraphView_ft_circlegraph_lineWidth))
		{
			lineWidth =
				typedArray.getDimension(R.styleable.ft_CircleGraphView_ft_circlegraph_lineWidth, 1.0f);
		}

		if (typedArray.hasValue(R.styleable.ft_CircleGraphView_ft_circlegraph_lineColor))
		{
			lineColor =
				typedArray.getColor(R.styleable.ft_CircleGraphView_ft_circlegraph_lineColor, 0xff000000);
		}

		if (typedArray.hasValue(R.styleable.ft_CircleGraphView_ft_circlegraph_radius))
		{
			radius =
				typedArray.getDimension(R.styleable.ft_CircleGraphView_ft_circlegraph_radius, 10.0f);
		}

		// Read as whole degrees; without these attributes the visible range is 0 to 360.
		if (typedArray.hasValue(R.styleable.ft_CircleGraphView_ft_circlegraph_visibleBeginAngle))
		{
			visibleBeginAngle =
				typedArray.getInteger(R.styleable.ft_CircleGraphView_ft_circlegraph_visibleBeginAngle, 0);
		}

		if (typedArray.hasValue(R.styleable.ft_CircleGraphView_ft_circlegraph_visibleEndAngle))
		{
			visibleEndAngle =
				typedArray.getInteger(R.styleable.ft_CircleGraphView_ft_circlegraph_visibleEndAngle, 0);
		}

		typedArray.recycle();
	}

	private void initPaint()
	{
		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.BEVEL);
	}

	private void updateSegments()
	{
		this.segments.clear();

		// bounds is a circle of the given radius centered in the padded area; for example, 200x100
		// with no padding and radius 40 gives (60, 10, 140, 90).
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();

		float centerX = left + (right - left) / 2.0f;
		float centerY = top + (bottom - top) / 2.0f;
		bounds = new RectF(centerX - radius, centerY - radius,
			centerX + radius, centerY + radius);

		// A base line is added only for a positive width, so the default of 0 leaves none.
		if (baseLineWidth > 0.0f)
		{
			this.segments.add(new ArcSegment(baseLineWidth, baseLineColor,
				visibleBeginAngle, visibleEndAngle, this.bounds));
		}

		// With no provider, only the base line remains.
		if (this.dataProvider != null)
		{
			AngleRange visibleRange =
				AngleRange.of(visibleBeginAngle, visibleEndAngle);
			int segmentCount = dataProvider.getCount();
			for (int i = 0; i < segmentCount; i++)
			{
				SegmentValue segment = dataProvider.getValue(i);
				AngleRange hitPoints =
					AngleRange.of(segment.start, segment.end);
				AngleRange drawAngleRange = visibleRange.intersect(hitPoints);

				// Create arcs by spans.
				for (AngleSpan span : drawAngleRange.getSpans())
				{
					this.segments.add(new ArcSegment(lineWidth, lineColor,
						span.start, span.end, this.bounds));
				}
			}
		}
	}

	/**
	 * Needed after the provider's data changes, since segments are cached and onDraw never reads
	 * the provider.
	 */
	public final void refresh()
	{
		updateSegments();
		invalidate();
	}

	/**
	 * Only records timing and the start time; setDuringAnimation(true) is what makes onDraw reveal
	 * the arcs gradually and keep scheduling frames.
	 */
	public final void startAnimation(
		int frameRate, long animationDuration, long animationDelay)
	{
		this.frameRate = frameRate;
		this.animationDuration = animationDuration;
		this.animationDelay = animationDelay;
		animationStartTime = System.currentTimeMillis();
		invalidate();
	}

	public int getBaseLineColor()
	{
		return baseLineColor;
	}

	public float getBaseLineWidth()
	{
		return baseLineWidth;
	}

	public int getLineColor()
	{
		return lineColor;
	}

	public float getLineWidth()
	{
		return lineWidth;
	}

	public float getRadius()
	{
		return radius;
	}

	public float getVisibleBeginAngle()
	{
		return visibleBeginAngle;
	}

	public float getVisibleEndAngle()
	{
		return visibleEndAngle;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		long currentTime = System.currentTimeMillis();
		long animationTime = currentTime - animationStartTime;

		// Nothing is drawn unless forceDraw (true by default) is set or animationDuration is
		// positive.
		if (this.forceDraw || this.animationDuration > 0)
		{
			float realEndAngle = this.startAngle;
			float displayEndAngle = Math.abs(this.endAngle - this.startAngle);;
			// The revealed length grows linearly after the delay and is capped at 360. For
			// example, duration 1000, delay 200 and 700 ms elapsed give 360 / 1000 * 500 = 180, so
			// realEndAngle becomes 0 (12 o'clock). Before the delay nothing is revealed, and
			// outside an animation everything is.
			if (this.duringAnimation)
			{
				if(animationTime > animationDelay)
				{
					displayEndAngle =
						Math.min(displayEndAngle, displayEndAngle / animationDuration * (animationTime - animationDelay));
				}else
				{
					displayEndAngle = 0.0f;
				}
			}

			realEndAngle += displayEndAngle;
			for (ArcSegment segment : this.segments)
			{
				paint.setStrokeWidth(segment.lineWidth);
				paint.setColor(segment.color);
				float segmentBeginAngle = segment.startAngle;
				float segmentEndAngle = segment.endAngle;

				// Folds angles into the -180..180 frame: 200..250 becomes -160..-110, and a full
				// 0..360 circle becomes -180..180; other segments keep their angles.
				if (segmentBeginAngle >= 180.0f && segmentEndAngle >= 180.0f)
				{
					segmentBeginAngle -= 360.0f;
					segmentEndAngle -= 360.0f;
				}else
				if (segmentBeginAngle == 0.0f && segmentEndAngle == 360.0f)
				{
					segmentBeginAngle = -180.0f;
					segmentEndAngle = 180.0f;
				}

				// Clips each segment against the reveal. With realEndAngle 0, -30..40 is cut to
				// -30..0, 20..60 shrinks to zero length, and -160..-110 is drawn whole.
				if ((realEndAngle < this.endAngle)
					&& (segmentBeginAngle <= realEndAngle) && (realEndAngle <= segmentEndAngle))
				{
					segmentEndAngle = realEndAngle;
				} else if (realEndAngle < segmentBeginAngle)
				{
					segmentEndAngle = segmentBeginAngle;
				}

				float drawAngle = Math.abs(segmentEndAngle - segmentBeginAngle);
				// Subtracting 90 turns graph angles into Canvas angles, whose 0 points to 3
				// o'clock, so graph 0 lands at 12 o'clock.
				canvas.drawArc(segment.bounds, segmentBeginAngle - 90.0f,
					drawAngle, /* useCenter */false, paint);
			}
		}

		if (this.duringAnimation)
		{
			if (animationTime < animationDuration + animationDelay)
			{
				// frameRate must be positive here, since integer division by 0 throws. A rate of
				// 30 gives a redraw every 33 ms until delay plus duration have passed.
				int interval = 1000 / this.frameRate;
				postInvalidateDelayed(interval);
			}
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		updateSegments();
		invalidate();
	}

	/**
	 * Only stored; it is used by the next onDraw.
	 */
	public void setAnimationDuration(long animationDuration)
	{
		this.animationDuration = animationDuration;
	}

	public void setBaseLineColor(int color)
	{
		this.baseLineColor = color;
		updateSegments();
		invalidate();
	}

	public void setBaseLineWidth(int width)
	{
		this.baseLineWidth = width;
		updateSegments();
		invalidate();
	}

	public void setDataProvider(SegmentProvider dataProvider)
	{
		this.dataProvider = dataProvider;
		updateSegments();
		invalidate();
	}

	public void setDuringAnimation(boolean duringAnimation)
	{
		this.duringAnimation = duringAnimation;
	}

	public void setForceDraw(boolean forceDraw)
	{
		this.forceDraw = forceDraw;
	}

	public void setLineColor(int color)
	{
		this.lineColor = color;
		updateSegments();
		invalidate();
	}

	public void setLineWidth(int width)
	{
		this.lineWidth = width;
		updateSegments();
		invalidate();
	}

	public void setVisibleBeginAngle(float visibleBeginAngle)
	{
		this.visibleBeginAngle = visibleBeginAngle;
		updateSegments();
		invalidate();
	}

	public void setVisibleEndAngle(float visibleEndAngle)
	{
		this.visibleEndAngle = visibleEndAngle;
		updateSegments();
		invalidate();
	}
}
