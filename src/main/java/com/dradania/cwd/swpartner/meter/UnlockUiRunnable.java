/*
 * Ends the 200 ms lock started by lockUi, re-enabling the tide list and every breadcrumb view in
 * areaLayoutList at run time, including views created after the lock.
 */
package com.dradania.cwd.swpartner.meter;

import android.widget.LinearLayout;

import java.util.Iterator;

class UnlockUiRunnable implements Runnable {

    final TideSettingFragment owner;

    UnlockUiRunnable(TideSettingFragment panel) {
        owner = panel;
    }

    public void run() {

        owner.tideList.setEnabled(true);

        for (Iterator iter = owner.areaLayoutList.iterator(); iter.hasNext(); ) {
            ((LinearLayout) iter.next()).setEnabled(true);
        }
    }
}
