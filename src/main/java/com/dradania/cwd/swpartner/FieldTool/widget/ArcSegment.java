/*
 * An immutable holder for one arc's stroke width, colour, angles and bounds. The RectF is kept by
 * reference, not copied.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

import android.graphics.RectF;

/** One arc that a CircleGraphView draws: its line and angles (from 12 o'clock) on the ring's bounds. */
class ArcSegment {
	final float lineWidth;
	final int color;
	final float startAngle;
	final float endAngle;
	final RectF bounds;

	ArcSegment(float lineWidth, int color, float startAngle, float endAngle, RectF bounds) {
		this.lineWidth = lineWidth;
		this.color = color;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		this.bounds = bounds;
	}
}
