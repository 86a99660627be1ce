/*
 * Passes the stored goal altitude and Context to WearSettingSync.sendGoalAltitude on a worker
 * thread. Unlike the setting tasks, it does not pause first and reports no result.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

class ContextValueTask implements Runnable {
    final SmartPlusMainService service;
    final double value;
    final Context context;

    ContextValueTask(SmartPlusMainService service, double value, Context context) {
        this.service = service;
        this.value = value;
        this.context = context;
    }

    @Override
    public void run() {
        WearSettingSync.getInstance().sendGoalAltitude(value, context);
    }
}
