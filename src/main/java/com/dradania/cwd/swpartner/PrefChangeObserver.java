/*
 * Content observer that splits each changed URI on "/" and takes its last two segments as category
 * and key. It forwards only "SmartPlusAppSharedPref" changes to the activity's current
 * SetChangeObserver.
 */
package com.dradania.cwd.swpartner;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class PrefChangeObserver extends ContentObserver {

    final SmartPlusTopActivity activity;

    PrefChangeObserver(SmartPlusTopActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        String[] fragments = uri.toString().split("/");
        String category = fragments[fragments.length - 2];
        String key = fragments[fragments.length - 1];

        // Changes in other categories are ignored, and all until a recipe has changed.
        if ("SmartPlusAppSharedPref".equals(category) && activity.setChangeObserver != null) {
            activity.setChangeObserver.onPrefChanged(category, key);
        }
    }
}
