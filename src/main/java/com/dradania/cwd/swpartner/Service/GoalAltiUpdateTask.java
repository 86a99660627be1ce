/*
 * Runs WearSettingSync.receiveGoalAltitudes with the given Context on a worker thread, then logs
 * completion. PairingNodeListener queues it when a paired node appears.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

class GoalAltiUpdateTask implements Runnable {
    final PairingNodeListener owner;
    final Context context;

    GoalAltiUpdateTask(PairingNodeListener owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        WearSettingSync.getInstance().receiveGoalAltitudes(context);
        DebugLog.debug(" complete update GoalAlti ");
    }
}
