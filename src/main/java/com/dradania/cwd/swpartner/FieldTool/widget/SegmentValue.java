/*
 * A mutable pair of angles; no range or order is checked.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

/** An arc of a CircleGraphView, in degrees clockwise from 12 o'clock. */
public class SegmentValue {
	public float start;
	public float end;

	public SegmentValue(float start, float end) {
		this.start = start;
		this.end = end;
	}
}
