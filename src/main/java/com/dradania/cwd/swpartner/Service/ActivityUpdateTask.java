/*
 * Carries one motion status from ActivityRecognizer (0 other, 1 bicycle, 2 car) to
 * WearSettingSync.sendCarFlag when the executor runs it.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

class ActivityUpdateTask implements Runnable {
    final int activityType;
    final Context context;
    final ActivityRecognizer owner;

    ActivityUpdateTask(ActivityRecognizer owner, Context context, int activityType) {
        this.owner = owner;
        this.context = context;
        this.activityType = activityType;
    }

    public void run() {
        WearSettingSync.getInstance().sendCarFlag(this.context, this.activityType);
    }
}
