/*
 * Keeps ActivityMeasurement's measurementKind equal to the selected page index. Pages 0, 1 and 2
 * must therefore stay in the service's kind order of hiking, barometer and cycling. The indicator
 * follows, and reaching the cycling page triggers checkGpsState.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.support.v4.view.ViewPager;

/**
 * The start screen's page shown: its kind, the indicator's mark and, on the cycling page, the phone's
 * GPS asked again.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final ActivityMeasurement activity;

    PageChangeListener(ActivityMeasurement activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.measurementKind = position;
        activity.indicator.setPage(position);
        if (position == 2) {
            activity.checkGpsState();
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
