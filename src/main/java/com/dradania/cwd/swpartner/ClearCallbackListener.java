/*
 * ActionCallback that, when fired, logs and sets the activity's actionCallback to null, so the
 * activity holds no pending callback afterwards.
 */
package com.dradania.cwd.swpartner;

import com.dradania.cwd.swpartner.common.ActionCallback;
import com.dradania.cwd.swpartner.common.AppLogger;

class ClearCallbackListener implements ActionCallback {
    final SmartPlusTopActivity activity;

    ClearCallbackListener(SmartPlusTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        AppLogger.logMethodStart();
        activity.actionCallback = null;
    }
}
