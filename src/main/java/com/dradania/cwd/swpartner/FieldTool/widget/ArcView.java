/*
 * Draws a single filled pie slice in one color inside the padded area. The slice starts at
 * startAngle and sweeps sweepAngle degrees, both measured as Canvas.drawArc does, clockwise from 3
 * o'clock. Start angle and color come from XML, while the sweep starts at 0, so nothing shows
 * until setSweepAngle is called.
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

public class ArcView extends View
{
	private RectF bounds;
	private Paint paint;
	private float startAngle;
	private float sweepAngle;
	private int color = 0xff000000;

	public ArcView(Context context)
	{
		super(context);
		initPaint();
	}

	/**
	 * Attributes are read before initPaint so that the paint takes the color attribute; the
	 * reverse order would leave it black.
	 */
	public ArcView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(context, attrs);
		initPaint();
	}

	public ArcView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		initPaint();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ArcView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
		readAttributes(context, attrs);
		initPaint();
	}

	private void initPaint()
	{
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(color);
	}

	private void readAttributes(Context context, AttributeSet attrs)
	{
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ft_ArcView);

		if (attributes.hasValue(R.styleable.ft_ArcView_ft_arc_startAngle))
		{
			startAngle = attributes.getFloat(R.styleable.ft_ArcView_ft_arc_startAngle, 0.0f);
		}

		if (attributes.hasValue(R.styleable.ft_ArcView_ft_arc_color))
		{
			color = attributes.getColor(R.styleable.ft_ArcView_ft_arc_color, 0xff000000);
		}

		attributes.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// useCenter true joins the arc ends to the center, giving a wedge rather than a curved
		// band.
		canvas.drawArc(bounds, startAngle, sweepAngle, /* useCenter */true, paint);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// Bounds are the view minus its padding; for example, 100x100 with 10 padding on each side
		// gives (10, 10, 90, 90).
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		bounds = new RectF(left, top, right, bottom);
	}

	/**
	 * Redraws at once; for example, 90 fills a quarter circle.
	 */
	public void setSweepAngle(float angle)
	{
		sweepAngle = angle;
		invalidate();
	}
}
