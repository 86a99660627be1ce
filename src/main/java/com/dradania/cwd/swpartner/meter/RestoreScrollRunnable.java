/*
 * Restores the tide list's scroll position after a redraw by scrolling tideScroll to the adapter's
 * saved row times the row stride, then clears the adapter's display name; nothing happens while
 * serviceTideList is empty.
 */
package com.dradania.cwd.swpartner.meter;

import com.dradania.cwd.swpartner.common.AppLogger;

class RestoreScrollRunnable implements Runnable {

    final TideSettingFragment owner;

    RestoreScrollRunnable(TideSettingFragment panel) {
        owner = panel;
    }

    public void run() {
        // スクロール位置の復元
        if (!owner.serviceTideList.isEmpty()) {

            AppLogger.logDebug("layerListNum : " + owner.tideAdapter.getScrollPosition());
            AppLogger.logDebug("layerListNum : " + owner.itemHeight);
            AppLogger.logDebug("layerListNum : " + owner.tideAdapter.getScrollPosition() * owner.itemHeight);

            // Example: saved row 3 with itemHeight 50 (row height plus divider, set by
            // resizeListView) scrolls tideScroll to y = 150.
            owner.tideScroll.scrollTo(0, owner.tideAdapter.getScrollPosition() * owner.itemHeight);
            owner.tideAdapter.clearDisplayName();
        }
    }
}
