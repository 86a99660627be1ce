/*
 * A fixed-shape wedge record: the stroke of 1 and the start angle of 0 are constant, and only the
 * end angle depends on percent.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

/**
 * A wedge of a DaylightGraphView: the part percent (0 to 1) of the circle clockwise from 12
 * o'clock, width pixels from the centre.
 */
class DaylightSegment {
	final int color;
	final float radius;
	final float strokeWidth;
	final float startAngle;
	final float endAngle;

	DaylightSegment(int color, float percent, float width) {
		this.color = color;
		this.radius = width;
		this.strokeWidth = 1.0f;
		this.startAngle = 0.0f;
		// For example, a percent of 0.25 gives an endAngle of 90.
		this.endAngle = 360.0f * percent;
	}
}
