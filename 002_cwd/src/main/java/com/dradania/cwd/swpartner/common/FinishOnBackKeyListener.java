package com.dradania.cwd.swpartner.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

// アクティビティを終了
	class FinishOnBackKeyListener implements DialogInterface.OnKeyListener {
		final ErrorDialogFragment owner;
		FinishOnBackKeyListener( ErrorDialogFragment owner ) { this.owner = owner; }

	    @Override
	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	        // Any key event, not only back, ends the host activity and cancels the dialog.
	        owner.getActivity().finish();
	        dialog.cancel();
	        return false;
	    }
	}
