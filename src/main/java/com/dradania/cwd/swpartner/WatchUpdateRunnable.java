/*
 * Runnable that, when run, calls refreshUnitLayoutOnUiThread on the ProfileFragment it was built
 * with; WatchRefreshRunnable's run does the same.
 */
package com.dradania.cwd.swpartner;

import com.dradania.cwd.swpartner.drawer.ProfileFragment;

class WatchUpdateRunnable implements Runnable {

    final SmartPlusTopActivity activity;
    final ProfileFragment fragment;

    WatchUpdateRunnable(SmartPlusTopActivity activity, ProfileFragment morePreferenceFragment) {
        this.activity = activity;
        this.fragment = morePreferenceFragment;
    }

    @Override
    public void run() {
        fragment.refreshUnitLayoutOnUiThread();
    }
}
