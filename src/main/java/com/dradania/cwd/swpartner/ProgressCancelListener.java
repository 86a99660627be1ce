/*
 * Handles the end of the activity's progress dialog, either by user cancel or by timeout. Each
 * path passes the dialog's tag to the matching activity handler and then clears the progress
 * state. Both paths do nothing when no progress dialog is set.
 */
package com.dradania.cwd.swpartner;

import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.ProgressDialogListener;

class ProgressCancelListener implements ProgressDialogListener {

    final SmartPlusTopActivity activity;

    ProgressCancelListener(SmartPlusTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        AppLogger.logMethodStart();
        if(activity.progressDialog != null) {
            AppLogger.logDebug("OnUserCanceled");
            activity.handleProgressCancel(activity.progressDialog.getTag());
            activity.clearProgressState();
            AppLogger.logMethodEnd();
            return;
        }
        return;
    }

    @Override
    public void onTimeout() {
        AppLogger.logMethodStart();
        if(activity.progressDialog != null) {
            // A timeout while the activity is inactive is only logged, leaving progressDialog and
            // the progress state untouched; cancel has no such check.
            if(!activity.active) {
                AppLogger.logWarning("Request timeout! @ Activity not active");
                return;
            }
            activity.handleProgressTimeout(activity.progressDialog.getTag());
            activity.clearProgressState();
            AppLogger.logMethodEnd();
            return;
        }
        return;
    }
}
