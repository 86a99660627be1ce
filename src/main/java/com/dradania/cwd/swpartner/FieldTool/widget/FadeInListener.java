/*
 * A per-frame update listener that writes the animator's current value directly onto the view
 * container's alpha.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

import android.animation.ValueAnimator;

/** Fades the marks of an AdjustConfigInputBackgroundView in: the animator's value is their alpha. */
class FadeInListener implements ValueAnimator.AnimatorUpdateListener {
	final AdjustConfigInputBackgroundView view;

	FadeInListener(AdjustConfigInputBackgroundView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The cast requires an animator that produces Float values, as ValueAnimator.ofFloat does.
		view.container.setAlpha((Float) animation.getAnimatedValue());
	}
}
