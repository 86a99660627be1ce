/*
 * Runs when the pager gets a new adapter: it configures MainActivity's current screen, then moves
 * the pager to the activity's remembered position without animation.
 */
package com.dradania.cwd.swpartner.ExilimLink;

import android.support.wearable.view.GridPagerAdapter;
import android.support.wearable.view.GridViewPager;

/**
 * A new screen's pages are in: the screen's grid is set up and the pager moves to the screen's own page
 * without counting that as a page the user chose.
 */
class AdapterChangeListener implements GridViewPager.OnAdapterChangeListener
{
    private final MainActivity activity;

    AdapterChangeListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAdapterChanged(GridPagerAdapter oldAdapter, GridPagerAdapter newAdapter)
    {
        MainActivity.configureScreen(activity, activity.currentScreen);
        // Detaching must come before setCurrentItem and reattaching after it; otherwise the move
        // would reach pagerPageListener.
        activity.pager.setOnPageChangeListener(null);
        // false turns off the smooth scroll.
        activity.pager.setCurrentItem(activity.selectedIndex, activity.selectedRow, false);
        activity.pager.setOnPageChangeListener(activity.pagerPageListener);
    }
}
