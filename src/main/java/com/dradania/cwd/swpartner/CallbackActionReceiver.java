/*
 * Routes broadcasts with the SmartPlus.CallBackAction action to one of sixteen handler methods on
 * SmartPlusTopActivity, choosing the method by the exact SmartPlus.Kind string. The receiver keeps
 * no state beyond the activity reference and does no parsing itself. Every broadcast, matched or
 * not, is bracketed by start and end log lines.
 */
package com.dradania.cwd.swpartner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradania.cwd.swpartner.common.AppLogger;

/**
 * Dispatches callback broadcasts by their SmartPlus.Kind extra to the matching activity handler,
 * which gets the whole intent to read its own extras.
 */
class CallbackActionReceiver extends BroadcastReceiver {

    /**
     * Set once at construction, so every dispatched intent reaches the activity that created this
     * receiver.
     */
    final SmartPlusTopActivity activity;

    CallbackActionReceiver(SmartPlusTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Logged before the action check, so ignored broadcasts also leave a start entry.
        AppLogger.logMethodStart();
        // Other actions are ignored apart from the start and end log lines.
        if ("SmartPlus.CallBackAction".equals(intent.getAction())) {
            // getStringExtra also returns null when the key holds a non-String value, which fails
            // the same way as a missing extra.
            String type = intent.getStringExtra("SmartPlus.Kind");
            // The intent must carry SmartPlus.Kind; switching on a null String throws
            // NullPointerException.
            switch (type) {
                // String switch matches with equals, so kinds are case-sensitive and exact:
                // "SmartPlus.Kind.nowdata" or a trailing space falls to the default branch.
                case "SmartPlus.Kind.NowData":
                    activity.handleNowData(intent);
                    break;
                case "SmartPlus.Kind.WatchData":
                    activity.handleWatchData(intent);
                    break;
                case "SmartPlus.Kind.ButtonData":
                    activity.handleButtonData(intent);
                    break;
                case "SmartPlus.Kind.ColorSetting":
                    activity.handleColorSetting(intent);
                    break;
                case "SmartPlus.Kind.UseClockSetting":
                    activity.handleUseClockSetting(intent);
                    break;
                case "SmartPlus.Kind.SegmentSetting":
                    activity.handleSegmentSetting(intent);
                    break;
                case "SmartPlus.Kind.HomeSetting":
                    activity.handleHomeSetting(intent);
                    break;
                case "SmartPlus.Kind.MyMeterSetting":
                    activity.handleMyMeterSetting(intent);
                    break;
                case "SmartPlus.Kind.MeterSetting":
                    activity.handleMeterSetting(intent);
                    break;
                case "SmartPlus.Kind.AppButtonSetting":
                    activity.handleAppButtonSetting(intent);
                    break;
                case "SmartPlus.Kind.ToolButtonSetting":
                    activity.handleToolButtonSetting(intent);
                    break;
                case "SmartPlus.Kind.TideSetting":
                    activity.handleTideSetting(intent);
                    break;
                case "SmartPlus.Kind.MToolAltiSetting":
                    activity.handleMToolAltiSetting(intent);
                    break;
                case "SmartPlus.Kind.CompassSetting":
                    activity.handleCompassSetting(intent);
                    break;
                case "SmartPlus.Kind.RecordSetting":
                    activity.handleRecordSetting(intent);
                    break;
                case "SmartPlus.Kind.ProfileSetting":
                    activity.handleProfileSetting(intent);
                    break;
                // Unknown kinds are logged as errors and dropped.
                default:
                    AppLogger.logError("illegal param.");
                    break;
            }
        }
        // Reached after any handler returns normally; if a handler throws, this end line is not
        // logged.
        AppLogger.logMethodEnd();
    }
}
