/*
 * OK-button handler for the guide dialog: it calls onAction on the fragment's listener when one is
 * set, then cancels the dialog.
 */
package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;

class PositiveCallbackListener implements DialogInterface.OnClickListener {
		final MeasurementGuideDialogFragment owner;
		PositiveCallbackListener( MeasurementGuideDialogFragment owner ) {
			this.owner = owner;
		}

	    @Override
	    public void onClick(DialogInterface dialog, int whichButton) {
	        if (owner.listener != null) {
	            owner.listener.onAction();
	        }
	        dialog.cancel();
	    }
	}
