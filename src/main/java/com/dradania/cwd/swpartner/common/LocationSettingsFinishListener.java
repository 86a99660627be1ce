/*
 * Opens the system location-source settings, then finishes the host activity and cancels the
 * dialog. No callback is reported.
 */
package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;
import android.content.Intent;

// 位置情報設定
	class LocationSettingsFinishListener implements DialogInterface.OnClickListener {
		final ErrorDialogFragment owner;
		LocationSettingsFinishListener( ErrorDialogFragment owner ) { this.owner = owner; }

	    @Override
	    public void onClick(DialogInterface dialog, int whichButton) {
	        Intent intent = new Intent();
	        intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	        // The settings screen is launched before finish(), while the host activity is still
	        // alive to start it.
	        owner.getActivity().startActivity(intent);
	        owner.getActivity().finish();
	        dialog.cancel();
	    }
	}
