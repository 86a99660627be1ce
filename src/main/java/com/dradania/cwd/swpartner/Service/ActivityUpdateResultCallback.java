/*
 * Logs whether the activity-update request made by ActivityRecognizer succeeded; no state changes
 * either way.
 */
package com.dradania.cwd.swpartner.Service;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

class ActivityUpdateResultCallback implements ResultCallback {
    final ActivityRecognizer owner;

    ActivityUpdateResultCallback(ActivityRecognizer owner) {
        this.owner = owner;
    }

    public void onStatusResult(Status status) {
        if (status.isSuccess()) {
            DebugLog.debug("#### isSuccess()");
        } else {
            DebugLog.debug("#### is not Success.");
        }
    }

    /**
     * Raw ResultCallback entry point; the cast relies on the pending result being a Status, as
     * requestActivityUpdates returns.
     */
    public void onResult(Result result) {
        onStatusResult((Status) result);
    }
}
