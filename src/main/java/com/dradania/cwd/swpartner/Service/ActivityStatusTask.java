/*
 * When run, sends a one-byte message to the paired node: 1 while in activity, 0 otherwise. The
 * value is fixed when the task is built.
 */
package com.dradania.cwd.swpartner.Service;

/**
 * Tells the phone whether an activity is going on ("/messageApi/sendActivitySts", 1 or 0): its GPS
 * follows the measurement while it is.
 */
final class ActivityStatusTask implements Runnable {
    private final SmartPlusWearMainService service;
    private final boolean inActivity;

    ActivityStatusTask(SmartPlusWearMainService service, boolean inActivity) {
        this.service = service;
        this.inActivity = inActivity;
    }

    @Override
    public void run() {
        ServiceUtil.sendToPairedNode(service, "/messageApi/sendActivitySts", new byte[]{(byte) (inActivity ? 1 : 0)});
    }
}
