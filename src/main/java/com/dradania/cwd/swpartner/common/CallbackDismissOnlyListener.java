/*
 * Negative-button handler that reports onNegative with the fragment's tag when a callback is set,
 * then only cancels the dialog; the activity stays open.
 */
package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;

class CallbackDismissOnlyListener implements DialogInterface.OnClickListener {
		final ErrorDialogFragment owner;
		CallbackDismissOnlyListener( ErrorDialogFragment owner ) { this.owner = owner; }

	    @Override
	    public void onClick(DialogInterface dialog, int whichButton) {
	        if (owner.listener != null) {
	            owner.listener.onNegative(owner.getTag());
	        }
	        dialog.cancel();
	    }
	}
