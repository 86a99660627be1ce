/*
 * An immutable pair of angles that only classes in this package can create.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

/** Angles from start to end, clockwise, start <= end, within one half of the circle. */
public class AngleSpan {
	public final float start;
	public final float end;

	AngleSpan(float start, float end) {
		this.start = start;
		this.end = end;
	}
}
