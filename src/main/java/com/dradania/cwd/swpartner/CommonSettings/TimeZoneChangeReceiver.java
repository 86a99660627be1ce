/*
 * Refreshes the settings start screen's list when the system time zone changes or the watch
 * service reports a home town, unit or watch face status, by popping the back stack and
 * dispatching the list action again.
 */
package com.dradania.cwd.swpartner.CommonSettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

/**
 * The settings list's receiver of the time zone's change and of the watch service's status broadcast
 * for what the list shows: the list is made anew from the watch service's values.
 */
final class TimeZoneChangeReceiver extends BroadcastReceiver {
    private static final String LIST = "com.dradania.cwd.swpartner.ACTION_CONFIG_SETTING_LIST";
    /**
     * Statuses that change what the list shows; other keys, including a missing one, are ignored.
     */
    private static final List<String> SHOWN = Arrays.asList("HOME_TOWN_STATUS", "UNIT_STATUS", "WATCH_FACE_STATUS");
    private final SettingsStartActivity activity;

    TimeZoneChangeReceiver(SettingsStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String key = intent.getStringExtra("ISmartPlusWearServiceKey");
        if (activity.settingListFragment != null && (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction()) || SHOWN.contains(key))) {
            // Pops the top back stack entry before the list is dispatched again.
            activity.getFragmentManager().popBackStack();
            activity.dispatchAction(LIST, LIST);
        }
    }
}
