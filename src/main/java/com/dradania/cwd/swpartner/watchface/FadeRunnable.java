/*
 * Re-enables the five picker buttons of a WatchFaceFragment when it runs, reading the buttons
 * straight from the fragment's fields.
 */
package com.dradania.cwd.swpartner.watchface;

/**
 * Ends the button lock that lockButtons started: the five buttons take taps again.
 */
class FadeRunnable implements Runnable {

	/**
	 * Held by the runnable and read only when it runs, so the buttons are looked up then, not when
	 * it was built.
	 */
	final WatchFaceFragment fragment;

	FadeRunnable(WatchFaceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// onDetach drops the views; a run after that has nothing to enable.
		if (fragment.bottomButton == null) {
			return;
		}
		// These calls touch Android views, so the runnable must be posted to the main thread.
		fragment.bottomButton.setEnabled(true);
		fragment.middleButton.setEnabled(true);
		fragment.upperButton.setEnabled(true);
		fragment.prevButton.setEnabled(true);
		fragment.nextButton.setEnabled(true);
	}
}
