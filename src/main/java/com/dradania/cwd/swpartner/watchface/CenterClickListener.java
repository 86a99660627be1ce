/*
 * Receives taps on the pager's centre watch-face image from the adapter.
 */
package com.dradania.cwd.swpartner.watchface;

public interface CenterClickListener {

	public void onCenterClick();
}
