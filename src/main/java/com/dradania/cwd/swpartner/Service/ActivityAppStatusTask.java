/*
 * A Runnable that, when run, sends one message to the paired node carrying the stored status as a
 * single byte.
 */
package com.dradania.cwd.swpartner.Service;

/**
 * Tells the phone whether the activity app is in front ("/messageApi/sendActivityAppSts", 0 pauses
 * the phone's GPS).
 */
final class ActivityAppStatusTask implements Runnable {
    private final SmartPlusWearMainService service;
    private final int status;

    ActivityAppStatusTask(SmartPlusWearMainService service, int status) {
        this.service = service;
        this.status = status;
    }

    @Override
    public void run() {
        // The cast keeps only the low 8 bits, so a status of 256 is sent as 0 and 255 arrives as
        // byte -1.
        ServiceUtil.sendToPairedNode(service, "/messageApi/sendActivityAppSts", new byte[]{(byte) status});
    }
}
