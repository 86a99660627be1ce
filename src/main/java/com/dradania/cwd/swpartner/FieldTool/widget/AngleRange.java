/*
 * Ranges are built only through of, which normalizes both ends and splits at 12 o'clock and at
 * 180. Every stored span therefore has its start below its end inside one half. intersect combines
 * the spans of two ranges pairwise.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The angles clockwise from begin to end (degrees from 12 o'clock, 0 to 360), kept as spans that
 * each lie within one half of the circle (0..180 or 180..360), the halves that CircleGraphView's
 * sweep draws one after the other. An end below its begin wraps through 12 o'clock.
 */
public class AngleRange {
	private final List<AngleSpan> spans = new ArrayList<>();

	private AngleRange() {
	}

	public static AngleRange of(float begin, float end) {
		AngleRange range = new AngleRange();
		// A sweep of 360 or more covers the whole circle. Normalizing first would turn, for
		// example, 10..370 into 10..10 and so into nothing.
		if (end - begin >= 360.0f) {
			range.add(0.0f, 360.0f);
		} else {
			begin = normalize(begin);
			end = normalize(end);
			// For example, 270 to 90 becomes 270..360 plus 0..90.
			if (end < begin) {
				range.add(begin, 360.0f);
				range.add(0.0f, end);
			} else {
				range.add(begin, end);
			}
		}
		return range;
	}

	private static float normalize(float angle) {
		float a = angle % 360.0f;
		// Maps an angle into 0..360. For example, -90 becomes 270, and 720 becomes 360 so that a
		// positive full turn stays an end, while 0 stays 0.
		return a < 0 ? a + 360.0f : (a == 0 && angle > 0 ? 360.0f : a);
	}

	private void add(float start, float end) {
		// A span crossing 180 splits in two, so 90..270 becomes 90..180 and 180..270. Empty or
		// reversed pairs add nothing, which is also how intersect drops pairs that do not overlap.
		if (start < 180.0f && end > 180.0f) {
			add(start, 180.0f);
			add(180.0f, end);
		} else if (start < end) {
			spans.add(new AngleSpan(start, end));
		}
	}

	/** The angles in both ranges. */
	public AngleRange intersect(AngleRange other) {
		AngleRange range = new AngleRange();
		for (AngleSpan a : spans) {
			for (AngleSpan b : other.spans) {
				range.add(Math.max(a.start, b.start), Math.min(a.end, b.end));
			}
		}
		return range;
	}

	public List<AngleSpan> getSpans() {
		return spans;
	}
}
