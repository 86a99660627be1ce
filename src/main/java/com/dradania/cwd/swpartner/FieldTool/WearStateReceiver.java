/*
 * Handles the service's status broadcasts, choosing between a full reload and a refresh by the
 * ISmartPlusWearServiceKey extra.
 */
package com.dradania.cwd.swpartner.FieldTool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradania.cwd.swpartner.AppState;

/**
 * The watch service's status broadcast: a new tool list from the phone reloads the pages on the
 * tool shown; any other change refreshes the page shown.
 */
class WearStateReceiver extends BroadcastReceiver {
    final MainActivity activity;

    WearStateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts are ignored until DelayedReadyRunnable ends the launch, and while no page is
        // loaded, because both branches need the current page.
        if (activity.launching || activity.toolPager.fragments.isEmpty()) {
            return;
        }
        if ("TOOL_BUTTON_STATUS".equals(intent.getStringExtra("ISmartPlusWearServiceKey"))) {
            // The current page's tool name becomes a tool ID through the shared settings, so the
            // reload stays on the tool shown.
            activity.reloadFragments(AppState.LayoutReadyListener.settings.getToolId(activity.toolPager.getCurrent().getToolName()));
        } else {
            activity.toolPager.getCurrent().refresh();
        }
    }
}
