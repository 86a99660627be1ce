/*
 * Receives the delayed message that ProgressDialogFragment schedules and, when message 39030
 * arrives, reports the timeout to the fragment's listener if one is set. It is built with the
 * no-argument Handler constructor in the fragment's onCreate, so its messages run on the main
 * thread's looper.
 */
package com.dradania.cwd.swpartner.common;

import android.os.Handler;
import android.os.Message;

class TimeoutHandler extends Handler {
    final ProgressDialogFragment fragment;

    TimeoutHandler(ProgressDialogFragment progressDialogFragment) {
        fragment = progressDialogFragment;
    }

    @Override
    public void handleMessage(Message message) {
        AppLogger.logMethodStart();
        AppLogger.logDebug("msg.what : " + message.what);
        // Any other message code is only logged as a warning.
        switch (message.what) {
            case 39030:
                AppLogger.logDebug("!!Service request is timed out!!");
                if (fragment.listener != null) {
                    fragment.listener.onTimeout();
                    return;
                }
                return;
            default:
                AppLogger.logWarning("Unknown message received.");
                return;
        }
    }
}
