/*
 * Every callback has an empty default body, so a screen overrides only what its pager calls and
 * the rest do nothing. Both pager adapters call onMeasurementFinished, and the hiking page calls
 * onOpenRequested.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

/**
 * What the measurement pagers tell their screen: the start screen's (a page picked, the goal page,
 * the cycling page shown) and the measurement screen's (finish, the goal opened). Each screen takes
 * its own.
 */
interface AmbientListener {
    default void onPageSelected(int position) {
    }

    default void openSettings() {
    }

    default void onSettingsClosed() {
    }

    default void checkGpsState() {
    }

    default void onMeasurementFinished() {
    }

    default void onAdapterEvent(int event) {
    }

    default void onAdapterNotify() {
    }

    default void onOpenRequested() {
    }
}
