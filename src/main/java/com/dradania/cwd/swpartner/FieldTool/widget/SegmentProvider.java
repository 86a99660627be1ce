/*
 * An indexed source of arcs: a count plus a lookup by index.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

/** The values a CircleGraphView draws, each an arc from its start to its end angle. */
public interface SegmentProvider {
	int getCount();

	SegmentValue getValue(int index);
}
