/*
 * Negative-button handler that reports onNegative with the fragment's tag when a callback is set,
 * then cancels the dialog without finishing the activity.
 */
package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;

class CallbackOnlyListener implements DialogInterface.OnClickListener {
		final ErrorDialogFragment owner;
		CallbackOnlyListener( ErrorDialogFragment owner ) { this.owner = owner; }

	    @Override
	    public void onClick(DialogInterface dialog, int whichButton) {
	        if (owner.listener != null) {
	            owner.listener.onNegative(owner.getTag());
	        }
	        dialog.cancel();
	    }
	}
