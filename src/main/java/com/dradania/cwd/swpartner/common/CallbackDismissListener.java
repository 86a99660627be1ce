/*
 * Negative-button handler: if a callback is set, it reports onNegative with the fragment's tag,
 * then cancels the dialog and leaves the host activity running.
 */
package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;

class CallbackDismissListener implements DialogInterface.OnClickListener {
		final ErrorDialogFragment owner;
		CallbackDismissListener( ErrorDialogFragment owner ) { this.owner = owner; }

	    @Override
	    public void onClick(DialogInterface dialog, int whichButton) {
	        if (owner.listener != null) {
	            owner.listener.onNegative(owner.getTag());
	        }
	        dialog.cancel();
	    }
	}
