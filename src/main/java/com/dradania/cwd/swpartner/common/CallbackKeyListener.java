package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CallbackKeyListener implements DialogInterface.OnKeyListener {
		final ErrorDialogFragment owner;
		CallbackKeyListener( ErrorDialogFragment owner ) { this.owner = owner; }

	    @Override
	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	        // Only the release of the back key reports onNegative. The dialog is not cancelled here,
	        // and returning false leaves the key to default handling.
	        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
	            return false;
	        }
	        if (owner.listener != null) {
	            owner.listener.onNegative(owner.getTag());
	        }
	        return false;
	    }
	}
