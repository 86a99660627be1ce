/*
 * Switches to the Now tab on a tap unless it is already shown: hides main_frame, locks the tabs
 * for 500 ms, swaps in the Now page, explains the tab in a toast, then saves index 2.
 */
package com.dradania.cwd.swpartner;

import android.view.View;

class NowTabClickListener implements View.OnClickListener {
    final MainFragment mainFragment;

    NowTabClickListener(MainFragment parent) {
        mainFragment = parent;
    }

    @Override
    public void onClick(View v) {
        if (mainFragment.tabIndex != 2) {
            mainFragment.mainFrame.setVisibility(View.INVISIBLE);
            mainFragment.recycle();
            mainFragment.showNowTab();
            mainFragment.tabIndex = 2;
            // Runs after tabIndex becomes 2, so the toast takes the Now text and the Now tab's
            // height.
            mainFragment.showTabToast();
            mainFragment.prefs.putInt("SmartPlusAppSharedPref",
                    "tabIndexKey", 2);
            mainFragment.mainFrame.setVisibility(View.VISIBLE);
        }
    }
}
