package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PositiveKeyListener implements DialogInterface.OnKeyListener {
		final ErrorDialogFragment owner;
		PositiveKeyListener( ErrorDialogFragment owner ) { this.owner = owner; }

	    @Override
	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	        // The release of the back key counts as confirmation: it reports onPositive with the
	        // tag, then cancels the dialog.
	        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
	            return false;
	        }
	        if (owner.listener != null) {
	            owner.listener.onPositive(owner.getTag());
	        }
	        dialog.cancel();
	        return false;
	    }
	}
