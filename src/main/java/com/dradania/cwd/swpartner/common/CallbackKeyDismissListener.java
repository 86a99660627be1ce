package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CallbackKeyDismissListener implements DialogInterface.OnKeyListener {
		final ErrorDialogFragment owner;
		CallbackKeyDismissListener( ErrorDialogFragment owner ) {
			this.owner = owner;
		}
	    @Override
	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	        // Only the release of the back key reports onNegative, then cancels the dialog itself
	        // rather than relying on default handling.
	        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
	            return false;
	        }
	        if (owner.listener != null) {
	            owner.listener.onNegative(owner.getTag());
	        }
	        dialog.cancel();
	        return false;
	    }
	}
