/*
 * Forwards each GridViewPager page change to MainActivity. It first resets the idle counter, so
 * the countdown to the idle clock starts over, and then hands over the row and column.
 */
package com.dradania.cwd.swpartner.ExilimLink;

import android.support.wearable.view.GridViewPager;

/**
 * A page the user swiped to: the remote is in use, and the page's target screen is taken.
 */
class PagerSelectListener implements GridViewPager.OnPageChangeListener
{
    private final MainActivity activity;

    PagerSelectListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int row, int column)
    {
        MainActivity.resetIdleCounter(activity);
        MainActivity.onPageSelected(activity, row, column);
    }
}
