package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CallbackFinishKeyListener implements DialogInterface.OnKeyListener {
		final ErrorDialogFragment owner;
		CallbackFinishKeyListener( ErrorDialogFragment owner ) {
			this.owner = owner;
		}

	    @Override
	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

	        // This runs for any key event, not only back. Each run calls onNegative, then
	        // finish().
	        if (owner.listener != null) {
	            owner.listener.onNegative(owner.getTag());
	        }

	        owner.getActivity().finish();
	        dialog.cancel();
	        // Returning false leaves the key to the dialog's default handling.
	        return false;
	    }
	}
