/*
 * Opens the system location-source settings and cancels the dialog. The host activity keeps
 * running, so the user comes back to it, and no callback is reported.
 */
package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;
import android.content.Intent;

//　位置情報設定
	class LocationSettingsListener implements DialogInterface.OnClickListener {
		final ErrorDialogFragment owner;
		LocationSettingsListener( ErrorDialogFragment owner ) { this.owner = owner; }

	    @Override
	    public void onClick(DialogInterface dialog, int whichButton) {
	        Intent intent = new Intent();
	        intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	        owner.getActivity().startActivity(intent);
	        dialog.cancel();
	    }
	}
