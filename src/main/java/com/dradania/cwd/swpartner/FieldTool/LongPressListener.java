/*
 * Calls returnHome on the activity when run. It keeps no state, so the same instance can be posted
 * again.
 */
package com.dradania.cwd.swpartner.FieldTool;

/** The inactivity timer's end (LongPressTimer, restarted by each key and touch): back to the watch face. */
class LongPressListener implements Runnable {
    final MainActivity activity;

    LongPressListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.returnHome();
    }
}
