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
	        // Any key event ends the host activity; returning false leaves default key handling in
	        // place.
	        owner.getActivity().finish();
	        dialog.cancel();
	        return false;
	    }
	}
