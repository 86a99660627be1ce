/*
 * Receives button presses from InstructionActivity's error dialog. For the tag
 * "err_permissions_init", both the positive and the negative button ask for permissions again
 * through the activity. Any other tag, such as "err_init", gets no action beyond logging.
 */
package com.dradania.cwd.swpartner.instruction;

import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.DialogActionCallback;

class ErrorDialogListener implements DialogActionCallback {

	final InstructionActivity activity;

	ErrorDialogListener(InstructionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositive(String tag) {
		AppLogger.logMethodStart();

		AppLogger.logDebug("mErrorDialogFragment.getTag() : "
				+ activity.errorDialog.getTag());

		if (tag.equals("err_permissions_init")) {
			// 許可
			activity.askPermissions();
		}
	}

	@Override
	public void onNegative(String tag) {
		AppLogger.logDebug("mErrorDialogFragment.getTag() : "
				+ activity.errorDialog.getTag());

		if (tag.equals("err_permissions_init")) {
			activity.askPermissions();
		}
	}

}
