/*
 * Pairs a wedge with its drawing rectangle and holds both by reference.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

import android.graphics.RectF;

/** A DaylightSegment with the bounds it is drawn in. */
class DrawnSegment {
	final DaylightSegment segment;
	final RectF bounds;

	DrawnSegment(DaylightSegment segment, RectF bounds) {
		this.segment = segment;
		this.bounds = bounds;
	}
}
