package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CallbackKeyCancelListener implements DialogInterface.OnKeyListener {
		final ErrorDialogFragment owner;
		CallbackKeyCancelListener( ErrorDialogFragment owner ) { this.owner = owner; }

	    @Override
	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	        // Only the release of the back key reports onNegative. Closing the dialog is left to
	        // default key handling.
	        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
	            return false;
	        }
	        if (owner.listener != null) {
	            owner.listener.onNegative(owner.getTag());
	        }
	        return false;
	    }
	}
