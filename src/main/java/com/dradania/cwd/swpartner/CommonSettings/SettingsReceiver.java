/*
 * On any broadcast it is registered for, pushes the detail screen's current unit, home town and
 * watch face statuses into the settings fragment on screen and redraws its list.
 */
package com.dradania.cwd.swpartner.CommonSettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradania.cwd.swpartner.CommonSettings.fragment.SettingListFragment;

/**
 * The detail screen's receiver of the watch service's status broadcast: the page shows the watch
 * service's values anew.
 */
final class SettingsReceiver extends BroadcastReceiver {
    private final SettingsMainActivity activity;

    SettingsReceiver(SettingsMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SettingListFragment fragment = activity.currentFragment;
        // With no fragment on screen there is nothing to refresh, so the broadcast is dropped.
        if (fragment != null) {
            fragment.setUnit(activity.getUnit());
            fragment.setHomeTown(activity.getHomeTown());
            fragment.setWatchFaceStatuses(activity.getWatchFaceStatuses());
            // All values are set first, so the list redraws once with all of them.
            fragment.updateList();
        }
    }
}
