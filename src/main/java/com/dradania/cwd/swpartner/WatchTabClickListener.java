/*
 * Switches to the watch tab on a tap unless it is already shown: hides main_frame, locks the tabs
 * for 500 ms, swaps in the watch page, then records index 0 and saves it.
 */
package com.dradania.cwd.swpartner;

import android.view.View;

class WatchTabClickListener implements View.OnClickListener {
    final MainFragment mainFragment;

    WatchTabClickListener(MainFragment parent) {
        mainFragment = parent;
    }

    @Override
    public void onClick(View v) {
        if (mainFragment.tabIndex != 0) {
            mainFragment.mainFrame.setVisibility(View.INVISIBLE);
            mainFragment.recycle();
            mainFragment.showWatchTab();
            // Assigned after showWatchTab so that the slide animation is chosen from the previous
            // tab.
            mainFragment.tabIndex = 0;
            mainFragment.prefs.putInt("SmartPlusAppSharedPref",
                    "tabIndexKey", 0);
            mainFragment.mainFrame.setVisibility(View.VISIBLE);
        }
    }
}
