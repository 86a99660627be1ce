/*
 * Positive-button handler that reports onPositive with the fragment's tag when a callback is set,
 * then cancels the dialog; the host activity stays open.
 */
package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;

	class PositiveActionListener implements DialogInterface.OnClickListener {
		final ErrorDialogFragment owner;
		PositiveActionListener( ErrorDialogFragment owner ) { this.owner = owner; }

	    @Override
	    public void onClick(DialogInterface dialog, int whichButton) {
	        if (owner.listener != null) {
	            owner.listener.onPositive(owner.getTag());
	        }

	        dialog.cancel();
	    }
	}
