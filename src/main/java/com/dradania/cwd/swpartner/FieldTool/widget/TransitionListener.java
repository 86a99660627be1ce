/*
 * A per-frame listener that turns the animator's integer value into padding on the two mark views.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

import android.animation.ValueAnimator;

/**
 * Moves the top and bottom marks of an AdjustConfigInputBackgroundView toward the current mark:
 * the animator's value is their distance from it in pixels.
 */
class TransitionListener implements ValueAnimator.AnimatorUpdateListener {
	final AdjustConfigInputBackgroundView view;

	TransitionListener(AdjustConfigInputBackgroundView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		int distance = (Integer) animation.getAnimatedValue();
		// The top mark gets bottom padding and the bottom mark gets top padding, so each is pushed
		// away from the middle by distance. The cast needs an integer animator such as
		// ValueAnimator.ofInt.
		view.topMarkView.setPadding(0, 0, 0, distance);
		view.bottomMarkView.setPadding(0, distance, 0, 0);
	}
}
