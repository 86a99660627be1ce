/*
 * Restores the list's scroll position from the preference store. It loads the saved first visible
 * row and its pixel offset into the fragment's static fields, each 0 if never saved. It then
 * scrolls so that row sits at that offset. The fragment must be attached and have its list view.
 */
package com.dradania.cwd.swpartner.recipe;

import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.common.PreferenceStore;

class ScrollRestoreTask implements Runnable {
    final NowRecommendListFragment fragment;

    ScrollRestoreTask(NowRecommendListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void run() {
        NowRecommendListFragment.savedScrollX = PreferenceStore.getInstance(fragment.getActivity().getApplicationContext()).getInt(
                "SmartPlusAppSharedPref", "SmartPlusscrollX", 0);
        NowRecommendListFragment.savedScrollY = PreferenceStore.getInstance(fragment.getActivity().getApplicationContext()).getInt(
                "SmartPlusAppSharedPref", "SmartPlusscrollY", 0);
        AppLogger.logDebug("mScrollX : " + NowRecommendListFragment.savedScrollX);
        AppLogger.logDebug("mScrollY : " + NowRecommendListFragment.savedScrollY);
        // With both values at 0, the list shows its first row at the top.
        fragment.listView.setSelectionFromTop(NowRecommendListFragment.savedScrollX, NowRecommendListFragment.savedScrollY);
    }
}
