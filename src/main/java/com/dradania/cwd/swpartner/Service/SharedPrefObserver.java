/*
 * Watches content URIs and passes the service only the changes to the SmartPlusAppSharedPref
 * preference file. It passes the file name and key taken from the last two path segments.
 */
package com.dradania.cwd.swpartner.Service;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class SharedPrefObserver extends ContentObserver {
    final SmartPlusMainService service;

    SharedPrefObserver(SmartPlusMainService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // The URI ends with .../<preference file>/<key>
        String[] parts = uri.toString().split("/");
        String category = parts[parts.length - 2];
        String key = parts[parts.length - 1];
        if ("SmartPlusAppSharedPref".equals(category)) {
            service.onPreferenceChanged(category, key);
        }
    }
}
