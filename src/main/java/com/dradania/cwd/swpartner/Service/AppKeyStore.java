/*
 * Saves and loads the chosen app's key under a single preference entry, falling back to
 * getAppKey's fixed component on every read of an unset entry. It turns a key into a display label
 * through PackageManager, trying it as a component first and then as a package.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app that the watch's app button starts (its key: a flattened component name), kept in the
 * preferences "sps_selectApp".
 */
final class AppKeyStore {
    private static AppKeyStore instance = new AppKeyStore();
    /** 1 once the watch service has set up. */
    int receiver;

    static AppKeyStore getInstance() {
        return instance;
    }

    /** Without a choice the button starts the watch's Field Tool. */
    String getAppKey() {
        return "com.dradania.cwd.swpartner/com.dradania.cwd.swpartner.FieldTool.MainActivity";
    }

    static void setAppKey(Context context, String appKey) {
        context.getSharedPreferences("sps_selectApp", Context.MODE_PRIVATE).edit().putString("sps_selectApp", appKey).apply();
    }

    static String loadAppKey(Context context) {
        // A read writes nothing back, so an unset entry keeps returning the default until
        // setAppKey stores a choice.
        return context.getSharedPreferences("sps_selectApp", Context.MODE_PRIVATE).getString("sps_selectApp", instance.getAppKey());
    }

    /** The label of the key's activity (or of its package); "" when it is not installed. */
    String getAppLabel(Context context, String appKey) {
        PackageManager pm = context.getPackageManager();
        // A string without a '/' does not unflatten to a component, so such a key is then looked
        // up as a package name.
        ComponentName component = appKey == null ? null : ComponentName.unflattenFromString(appKey);
        try {
            if (component != null) {
                return pm.getActivityInfo(component, 0).loadLabel(pm).toString();
            }
            return pm.getApplicationInfo(appKey, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            // A failed lookup of either kind gives the empty string instead of an exception.
            return "";
        }
    }
}
