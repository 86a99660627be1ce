/*
 * Holds the measured geometry of the frame that contains a watch face page, together with the
 * fragment it belongs to. The fields are package-visible and not final, so the code that measures
 * the frame can update them in place.
 */
package com.dradania.cwd.swpartner.watchface;

/**
 * The geometry of the frame that holds the watch face page, as MainFragment measures it:
 * its size, its measured size and its edges.
 */
public class WatchFaceLayoutParams {

	final WatchFaceFragment fragment;
	/** The frame's width and height in pixels; the page is laid out to fit them. */
	int width;
	int height;
	/**
	 * The size the frame reported after measurement, kept apart from the width and height above.
	 */
	int measuredWidth;
	int measuredHeight;
	/**
	 * The frame's edges in pixels. With left 10 and right 330, for example, the drawn width is
	 * 320.
	 */
	float left;
	float top;
	float right;
	float bottom;

	/**
	 * Arguments map by position: imageWidth and imageHeight go to width and height, x and y to the
	 * measured size, and x1, y1, x2, y2 to left, top, right, bottom.
	 */
	WatchFaceLayoutParams(WatchFaceFragment fragment, int imageWidth, int imageHeight, int x, int y,
			float x1, float y1, float x2, float y2) {
		this.fragment = fragment;
		this.width = imageWidth;
		this.height = imageHeight;
		this.measuredWidth = x;
		this.measuredHeight = y;
		this.left = x1;
		this.top = y1;
		this.right = x2;
		this.bottom = y2;
	}
}
