package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

// アクティビティを終了
	class FinishOnKeyCancelListener implements DialogInterface.OnKeyListener {
		final ErrorDialogFragment owner;
		FinishOnKeyCancelListener( ErrorDialogFragment owner ) {
			this.owner = owner;
		}

	    @Override
	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	        // Only the release of the back key ends the host activity; returning false leaves
	        // default key handling in place.
	        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
	            return false;
	        }
	        owner.getActivity().finish();
	        dialog.cancel();
	        return false;
	    }
	}
