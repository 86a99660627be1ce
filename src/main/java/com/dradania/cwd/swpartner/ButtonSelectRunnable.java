/*
 * Runnable that puts an AppSettingFragment into its loading state and then hands it to the
 * activity through setAppSettingFragment.
 */
package com.dradania.cwd.swpartner;

import com.dradania.cwd.swpartner.button.AppSettingFragment;

class ButtonSelectRunnable implements Runnable {

    final SmartPlusTopActivity activity;
    final AppSettingFragment fragment;

    ButtonSelectRunnable(SmartPlusTopActivity activity, AppSettingFragment appFragment) {
        this.activity = activity;
        this.fragment = appFragment;
    }

    @Override
    public void run() {
        // Loading is set first, so the fragment is already loading when the activity receives it.
        fragment.setLoading(true);
        activity.setAppSettingFragment(fragment);
    }
}
