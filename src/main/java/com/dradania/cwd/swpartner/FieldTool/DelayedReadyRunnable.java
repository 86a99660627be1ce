/*
 * Posted to run later. It ends the launch phase and reloads the pages, unless by then the activity
 * is finishing or the service is gone.
 */
package com.dradania.cwd.swpartner.FieldTool;

/**
 * Shortly after the watch service connects: the launch is over, and the pages of all the tools
 * that the service lists are loaded on the tool that the intent or the last use names.
 */
class DelayedReadyRunnable implements Runnable {
    final MainActivity activity;

    DelayedReadyRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.wearService == null) {
            return;
        }
        // launching is cleared before the reload, because WearStateReceiver ignores broadcasts
        // while it is true.
        activity.launching = false;
        activity.reloadFromIntent();
    }
}
