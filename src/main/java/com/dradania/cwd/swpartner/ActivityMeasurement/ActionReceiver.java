/*
 * A close action finishes ActivityMeasurement; any other action, once the measurement service is
 * bound, reloads the goal and the unit into the start pager and redraws it.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The start screen's receiver: the measurement screen closes it; the watch service's goal and unit
 * show on its pages.
 */
class ActionReceiver extends BroadcastReceiver {
    private final ActivityMeasurement activity;

    ActionReceiver(ActivityMeasurement activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.dradania.cwd.swpartner.activitymeasurement.AM_ACTION_CLOSE_ACTIVITYMEASUREMENT".equals(intent.getAction())) {
            activity.finish();
        } else if (activity.service != null) {
            activity.adapter.setTargetValue(activity.service.getGoalHeight());
            activity.adapter.setUnit(activity.getUnit());
            activity.adapter.updateViews();
        }
    }
}
