/*
 * Rebuilds a fresh GraphDataHolder whenever the values or the view size change. The real values
 * are scaled between their minimum and maximum, and indices are spread evenly across the drawable
 * width. Each run of NaNs gets one RectF, and every NaN index maps back to its run's rect.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the line graphs: lays values out across the padded width (less rightMargin), the lowest
 * at the bottom and the highest at the top. A value that is NaN has no point; each run of them is a
 * loss-of-data area. The last value with a point is the current one.
 */
public abstract class GraphBaseView extends View {
	protected Path path;
	GraphDataHolder graphDataHolder = new GraphDataHolder();
	protected int rightMargin = 0;
	private float[] values = new float[0];
	private final List<RectF> lossDataArea = new ArrayList<>();
	/**
	 * Indexed like values: entry i is the RectF shared by i's NaN run, or null where the value is
	 * real.
	 */
	private RectF[] lossAreaOf = new RectF[0];

	public GraphBaseView(Context context) {
		super(context);
	}

	public GraphBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GraphBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public GraphBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/** Draws these values, oldest first. */
	public void setValues(float[] values) {
		// The array is cloned, so later changes to the caller's array leave the graph alone until
		// setValues is called again.
		this.values = values.clone();
		layoutPoints();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// A new layout is needed because x and y depend on getWidth and getHeight. Before the
		// first size pass both are 0, so ready stays false.
		layoutPoints();
	}

	private void layoutPoints() {
		GraphDataHolder holder = new GraphDataHolder();
		lossDataArea.clear();
		lossAreaOf = new RectF[values.length];
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		int current = -1;
		for (int i = 0; i < values.length; i++) {
			if (!Float.isNaN(values[i])) {
				min = Math.min(min, values[i]);
				max = Math.max(max, values[i]);
				current = i;
			}
		}
		// A flat graph keeps a span of one unit, its line in the middle.
		if (max - min < 1.0f) {
			// For example, if every value is 5, min becomes 4.5 and max 5.5, and each point sits
			// halfway down. If no value is real, the sentinels cancel out to give -0.5..0.5.
			min = (min + max - 1.0f) / 2.0f;
			max = min + 1.0f;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float width = getWidth() - getPaddingRight() - rightMargin - left;
		float height = getHeight() - getPaddingBottom() - top;
		// For example, three values across a width of 200 give a step of 100, so x falls at 0, 100
		// and 200 past the left padding. A single value sits at the left edge.
		float step = values.length > 1 ? width / (values.length - 1) : 0.0f;
		RectF loss = null;
		for (int i = 0; i < values.length; i++) {
			float x = left + step * i;
			if (Float.isNaN(values[i])) {
				holder.points.add(null);
				if (loss == null) {
					// A new run opens a zero-width rect at the first NaN's x, spanning the plotted
					// height. Later NaNs stretch its right edge, so a run at indices 2 and 3 with
					// a step of 100 covers 200 to 300.
					loss = new RectF(x, top, x, top + height);
					lossDataArea.add(loss);
				}
				loss.right = x;
				lossAreaOf[i] = loss;
			} else {
				holder.points.add(new PointF(x, top + height * (max - values[i]) / (max - min)));
				// A real value ends the run, so the next NaN opens a new area.
				loss = null;
			}
			holder.currentFlags.add(i == current);
			holder.strongFlags.add(false);
		}
		holder.ready = getWidth() > 0 && current >= 0;
		graphDataHolder = holder;
	}

	/** The loss-of-data area that the value at index lies in, or null when it has a point. */
	public RectF getLossDataAreaAt(int index) {
		return index >= 0 && index < lossAreaOf.length ? lossAreaOf[index] : null;
	}

	public List<RectF> getLossDataArea() {
		return lossDataArea;
	}
}
