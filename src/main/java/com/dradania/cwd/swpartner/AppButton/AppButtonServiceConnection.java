/*
 * Connects the app-button picker to the watch service over AIDL: on connection it stores the
 * service proxy on the activity and fills the app list; on disconnection it drops the proxy.
 */
package com.dradania.cwd.swpartner.AppButton;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;

/**
 * The app-button picker's link to the watch service: once bound, the list of apps is shown with the
 * app button's app.
 */
class AppButtonServiceConnection implements ServiceConnection {
    private final SettingActivity activity;

    AppButtonServiceConnection(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.wearService = ISmartPlusWearService.Stub.asInterface(binder);
        // The proxy is stored first, so it is already set when showAppList runs.
        SettingActivity.showAppList(activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.wearService = null;
    }
}
