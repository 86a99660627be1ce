/*
 * Asks the fragment's callback, which must be set, to open screen code 4100.
 */
package com.dradania.cwd.swpartner.watchface;

class ReportRunnable implements Runnable {

	final WatchFaceFragment fragment;

	ReportRunnable(WatchFaceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.callback.onGuideRequested(4100);
	}

}
