/*
 * Asks the SmartPlusTopActivity host for the wait state and reposts itself every 20 s through the
 * fragment's handler, until onPause or stopAnimations removes it.
 */
package com.dradania.cwd.swpartner;

import com.dradania.cwd.swpartner.common.AppLogger;

class WaitPollRunnable implements Runnable {
    final WaitFragment waitFragment;

    WaitPollRunnable(WaitFragment parent) {
        waitFragment = parent;
    }

    @Override
    public void run() {
        AppLogger.logMethodStart();
        ((SmartPlusTopActivity) waitFragment.getActivity()).pollWaitState();
        // 20秒ごとに繰り返す
        waitFragment.handler.postDelayed(waitFragment.pollRunnable, 20000L);
    }
}
