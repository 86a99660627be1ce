/*
 * Refreshes the face settings, then folds the pager position into the 0–6 face range by a single
 * step of seven and updates that face; −1 becomes 6 and 9 becomes 2, so only −7 to 13 land in
 * range.
 */
package com.dradania.cwd.swpartner.watchface;

import com.dradania.cwd.swpartner.common.AppLogger;

class PageWrapRunnable implements Runnable {

	final WatchFaceFragment fragment;

	PageWrapRunnable(WatchFaceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refreshFaceSettings();

		int index = 0;
		if (fragment.currentPage < 0) {
			AppLogger.logWarning("ArrayIndexOutOfBounds mPage : "
					+ fragment.currentPage);
			index = fragment.currentPage + 7;
		} else if (fragment.currentPage >= 7) {
			AppLogger.logWarning("ArrayIndexOutOfBounds mPage : "
					+ fragment.currentPage);
			index = fragment.currentPage - 7;
		} else {
			AppLogger.logDebug("mPage : " + fragment.currentPage);
			index = fragment.currentPage;
		}

		fragment.updateFace(index);
	}

}
