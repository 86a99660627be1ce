/*
 * A plain settings record with public fields and one derived value.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

/**
 * The timing (ms) of a FishingTimeGraphView's animation: the background and the image fade in,
 * the image turns from startAngle past endAngle by overshootAngle and returns to it.
 */
public class FishingAnimation {
	/** How far the image turns past its end angle before it returns. */
	public static float overshootAngle = 10.0f;

	public long backgroundFadeDelay;
	public long backgroundFadeDuration;
	public long imageFadeDelay;
	public long imageFadeDuration;
	public long rotationDelay;
	public long rotationDuration;
	public long returnDuration;
	public float startAngle;
	public float endAngle;
	public int frameRate;

	/** The turn from the start to the end angle, in degrees. */
	public float getRotationAngle() {
		// The absolute difference ignores direction: start 30 and end 120, or start 120 and end
		// 30, both give 90.
		return Math.abs(endAngle - startAngle);
	}
}
