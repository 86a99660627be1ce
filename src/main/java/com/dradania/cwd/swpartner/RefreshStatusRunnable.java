/*
 * Runnable that calls activity.refreshStatus when run, so the refresh can be posted as a task.
 */
package com.dradania.cwd.swpartner;

class RefreshStatusRunnable implements Runnable {

    final SmartPlusTopActivity activity;

    RefreshStatusRunnable(SmartPlusTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshStatus();
    }
}
