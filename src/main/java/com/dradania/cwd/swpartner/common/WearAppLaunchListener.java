/*
 * Positive-button handler that asks the package manager for a launch intent for a fixed package.
 * It starts that intent when one exists, then finishes the host activity and cancels the dialog.
 */
package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

// Android Wear アプリを起動
	class WearAppLaunchListener implements DialogInterface.OnClickListener {
		final ErrorDialogFragment owner;
		WearAppLaunchListener( ErrorDialogFragment owner ) { this.owner = owner; }

	    @Override
	    public void onClick(DialogInterface dialog, int whichButton) {
	        PackageManager pkMan = owner.getActivity().getPackageManager();
	        Intent wearIntent = pkMan.getLaunchIntentForPackage("com.google.android.wearable.app");
	        AppLogger.logDebug("wearIntent : " + wearIntent);
	        // アプリ未インストール時は null
	        if (wearIntent != null) {
	            owner.getActivity().startActivity(wearIntent);
	        }
	        // finish() runs whether or not anything was launched, so a missing package still ends
	        // the host activity.
	        owner.getActivity().finish();
	        dialog.cancel();
	    }
	}
