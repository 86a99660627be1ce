/*
 * Switches to the button tab on a tap unless it is already shown: hides main_frame, locks the tabs
 * for 500 ms, swaps in the button page, then records index 1 and saves it.
 */
package com.dradania.cwd.swpartner;

import android.view.View;

class ButtonTabClickListener implements View.OnClickListener {
    final MainFragment mainFragment;

    ButtonTabClickListener(MainFragment parent) {
        mainFragment = parent;
    }

    @Override
    public void onClick(View v) {
        if (mainFragment.tabIndex != 1) {
            mainFragment.mainFrame.setVisibility(View.INVISIBLE);
            mainFragment.recycle();
            mainFragment.showButtonTab();
            // Assigned after showButtonTab so that the slide animation is chosen from the previous
            // tab.
            mainFragment.tabIndex = 1;
            mainFragment.prefs.putInt("SmartPlusAppSharedPref",
                    "tabIndexKey", 1);
            mainFragment.mainFrame.setVisibility(View.VISIBLE);
        }
    }
}
