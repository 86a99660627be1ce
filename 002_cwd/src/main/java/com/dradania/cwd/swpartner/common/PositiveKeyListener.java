package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PositiveKeyListener implements DialogInterface.OnKeyListener {
		final ErrorDialogFragment owner;
		PositiveKeyListener( ErrorDialogFragment owner ) { this.owner = owner; }

	    @Override
	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	        // Any key event counts as confirmation: it reports onPositive with the tag, then
	        // cancels the dialog.
	        if (owner.listener != null) {
	            owner.listener.onPositive(owner.getTag());
	        }
	        dialog.cancel();
	        return false;
	    }
	}
