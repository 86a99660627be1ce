/*
 * A mutable holder of four angles with public fields, so a caller can update them in place between
 * draws without creating a new object.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

/**
 * The two night masks of a DaylightGraphView, in degrees from 12 o'clock: the first covers the dial
 * from its bottom to firstStartAngle (growing through firstEndAngle while animated), the second from
 * secondEndAngle (through secondStartAngle) back to the bottom.
 */
public class DaylightValue {
	/**
	 * No ordering among the four angles is enforced here.
	 */
	public float firstStartAngle;
	public float firstEndAngle;
	public float secondStartAngle;
	public float secondEndAngle;

	public DaylightValue(float firstStartAngle, float firstEndAngle, float secondStartAngle, float secondEndAngle) {
		this.firstStartAngle = firstStartAngle;
		this.firstEndAngle = firstEndAngle;
		this.secondStartAngle = secondStartAngle;
		this.secondEndAngle = secondEndAngle;
	}
}
