/*
 * When the centre face is tapped, reports the id of the face at fragment.currentPage in
 * fragment.faces to fragment.callback, if a callback is set.
 */
package com.dradania.cwd.swpartner.watchface;

import com.dradania.cwd.swpartner.common.AppLogger;

class CenterSelectAction implements CenterClickListener {

	final WatchFaceFragment fragment;

	CenterSelectAction(WatchFaceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCenterClick() {
		AppLogger.logMethodStart();

		WatchFaceInfo info = (WatchFaceInfo) fragment.faces.get(fragment.currentPage);

		if (fragment.callback != null) {
			fragment.callback.onButtonPicked(info.getFaceId());
		}
	}

}
