/*
 * One connection class serves two screens: the chosen constructor sets exactly one of the two
 * activity fields, and that field decides where the watch service proxy is stored and what runs
 * after binding. The start screen dispatches its intent's action, and the detail screen opens the
 * setting named by its intent's action and type.
 */
package com.dradania.cwd.swpartner.CommonSettings;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;

/**
 * The settings screens' link to the watch service: once bound, the start screen shows the setting of
 * its intent's action (the list) and the detail screen the page of its intent's type (the category).
 */
final class SettingsServiceConnection implements ServiceConnection {
    private final SettingsStartActivity startActivity;
    private final SettingsMainActivity mainActivity;

    SettingsServiceConnection(SettingsStartActivity activity) {
        startActivity = activity;
        mainActivity = null;
    }

    SettingsServiceConnection(SettingsMainActivity activity) {
        startActivity = null;
        mainActivity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        ISmartPlusWearService service = ISmartPlusWearService.Stub.asInterface(binder);
        if (startActivity != null) {
            startActivity.wearService = service;
            Intent intent = startActivity.getIntent();
            // The same action string is passed as both arguments of dispatchAction.
            startActivity.dispatchAction(intent.getAction(), intent.getAction());
        } else {
            mainActivity.appService = service;
            Intent intent = mainActivity.getIntent();
            // A null action or type is passed on as it is.
            SettingsMainActivity.openSetting(mainActivity, intent.getAction(), intent.getType());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Uses the same branch test as on connection, so only the field that was set is cleared.
        if (startActivity != null) {
            startActivity.wearService = null;
        } else {
            mainActivity.appService = null;
        }
    }
}
