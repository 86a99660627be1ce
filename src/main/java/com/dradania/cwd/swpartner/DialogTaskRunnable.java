/*
 * Runnable that, when run, calls postRefresh on the WatchFaceFragment it was built with; its run
 * matches ExecuteTaskRunnable's.
 */
package com.dradania.cwd.swpartner;

import com.dradania.cwd.swpartner.watchface.WatchFaceFragment;

class DialogTaskRunnable implements Runnable {

    final SmartPlusTopActivity activity;
    final WatchFaceFragment fragment;

    DialogTaskRunnable(SmartPlusTopActivity activity, WatchFaceFragment taskFragment) {
        this.activity = activity;
        this.fragment = taskFragment;
    }

    @Override
    public void run() {
        fragment.postRefresh();
    }
}
