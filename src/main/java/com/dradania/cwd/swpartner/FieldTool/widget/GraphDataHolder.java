/*
 * Four lists aligned by index, where entry i of each describes value i. A new holder starts empty
 * and not ready.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A graph's points in view coordinates (null where there is no value), with the point of the current
 * value and the strong points flagged; ready once points are laid out.
 */
class GraphDataHolder {
	boolean ready = false;
	List<PointF> points = new ArrayList<>();
	List<Boolean> currentFlags = new ArrayList<>();
	List<Boolean> strongFlags = new ArrayList<>();
}
