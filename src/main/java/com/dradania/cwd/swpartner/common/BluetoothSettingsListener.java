/*
 * Opens the system Bluetooth settings screen from the error dialog, then finishes the host
 * activity and cancels the dialog.
 */
package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;
import android.content.Intent;

// Bluetooth設定を表示
	class BluetoothSettingsListener implements DialogInterface.OnClickListener {
		final ErrorDialogFragment owner;
		BluetoothSettingsListener( ErrorDialogFragment owner ) { this.owner = owner; }
		
	    @Override
	    public void onClick(DialogInterface dialog, int whichButton) {
	        Intent intent = new Intent();
	        intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
	        // The settings screen is started before finish() is called, so the launch happens
	        // while the host activity is still alive.
	        owner.getActivity().startActivity(intent);
	        owner.getActivity().finish();
	        dialog.cancel();
	    }
	}
