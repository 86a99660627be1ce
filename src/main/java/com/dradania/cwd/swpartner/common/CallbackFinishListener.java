/*
 * Negative-button handler that reports onNegative with the fragment's tag when a callback is set,
 * then finishes the host activity and cancels the dialog.
 */
package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;

class CallbackFinishListener implements DialogInterface.OnClickListener {
		final ErrorDialogFragment owner;
		CallbackFinishListener( ErrorDialogFragment owner ) {
			this.owner = owner;
		}

	    @Override
	    public void onClick(DialogInterface dialog, int whichButton) {

	        if (owner.listener != null) {
	            owner.listener.onNegative(owner.getTag());
	        }

	        owner.getActivity().finish();
	        dialog.cancel();
	    }
	}
