/*
 * Back-key handler for the error dialog. When the back key is released, it reports onNegative with
 * the fragment's tag if a callback is set, finishes the host activity and cancels the dialog.
 */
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

	        // Only the release of the back key is handled here. It calls onNegative, then
	        // finish().
	        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
	            return false;
	        }
	        if (owner.listener != null) {
	            owner.listener.onNegative(owner.getTag());
	        }

	        owner.getActivity().finish();
	        dialog.cancel();
	        // It returns false even after handling the key, so default key processing still sees
	        // the event.
	        return false;
	    }
	}
