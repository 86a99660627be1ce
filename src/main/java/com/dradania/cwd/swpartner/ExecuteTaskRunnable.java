/*
 * Runnable that, when run, calls postRefresh on the WatchFaceFragment it holds; its run matches
 * DialogTaskRunnable's.
 */
package com.dradania.cwd.swpartner;

import com.dradania.cwd.swpartner.watchface.WatchFaceFragment;

class ExecuteTaskRunnable implements Runnable {

    final SmartPlusTopActivity activity;
    final WatchFaceFragment fragment;

    ExecuteTaskRunnable(SmartPlusTopActivity activity, WatchFaceFragment taskFragment) {
        this.activity = activity;
        this.fragment = taskFragment;
    }

    @Override
    public void run() {
        fragment.postRefresh();
    }
}
