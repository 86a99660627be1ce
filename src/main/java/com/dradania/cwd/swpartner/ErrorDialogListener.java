/*
 * Routes the buttons of the activity's error dialog. The tag "err_permissions_init" goes to
 * handlePermissionsError on either button; any other tag opens Bluetooth settings on positive or
 * closes the app on negative.
 */
package com.dradania.cwd.swpartner;

import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.DialogActionCallback;

class ErrorDialogListener implements DialogActionCallback {

    final SmartPlusTopActivity activity;

    ErrorDialogListener(SmartPlusTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(String tag) {
        AppLogger.logMethodStart();
        if (tag.equals("err_permissions_init"))  {
            activity.handlePermissionsError();
        }   else
        {
            AppLogger.logDebug("mErrorDialogFragment.getTag() : " + activity.errorDialog.getTag());
            // The tag passed on is read from activity.errorDialog, so errorDialog must be set
            // whenever this branch runs.
            activity.openBluetoothSetting(activity.errorDialog.getTag());
        }
    }

    @Override
    public void onNegative(String tag) {
        if (tag.equals("err_permissions_init")) {
            activity.handlePermissionsError();
        } else {
            activity.closeApp(activity.errorDialog.getTag());
        }
    }
}
