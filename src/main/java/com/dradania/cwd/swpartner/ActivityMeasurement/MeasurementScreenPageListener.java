/*
 * Records the selected page index on the screen for the top key. Scroll callbacks stay empty
 * because only settled selections matter.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.support.v4.view.ViewPager;

/**
 * The measurement screen's page shown, from which its top key goes on.
 */
class MeasurementScreenPageListener implements ViewPager.OnPageChangeListener {
    private final MeasurementScreenActivity activity;

    MeasurementScreenPageListener(MeasurementScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.pageIndex = position;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
