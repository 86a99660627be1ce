/*
 * A single callback that receives a float angle.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

/** Told the angle a CompassView has turned to. */
public interface AngleListener {
	void onAngleChanged(float angle);
}
