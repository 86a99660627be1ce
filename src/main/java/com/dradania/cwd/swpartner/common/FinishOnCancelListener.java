/*
 * Cancel-button handler that finishes the host activity and then cancels the dialog; it never
 * calls the fragment's listener.
 */
package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;

// アクティビティを終了
	class FinishOnCancelListener implements DialogInterface.OnClickListener {
		final ErrorDialogFragment owner;
		FinishOnCancelListener( ErrorDialogFragment owner ) { this.owner = owner; }

	    @Override
	    public void onClick(DialogInterface dialog, int whichButton) {
	        owner.getActivity().finish();
	        dialog.cancel();
	    }
	}
