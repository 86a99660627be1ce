/*
 * Queued by initialize: it first loads the profile settings, which also records a non-null
 * ConfigStore, and only then sends callDefaultApp, so loadedSettings is filled before the message
 * goes out.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

class CallDefaultAppTask implements Runnable {
    final ToolSettingManager owner;
    final Context ctx;
    final ConfigStore dataStore;

    CallDefaultAppTask(ToolSettingManager o, Context c, ConfigStore d) {
        owner = o;
        ctx = c;
        dataStore = d;
    }

    @Override
    public void run() {
        owner.loadToolSettings(ctx, dataStore);
        WearMessenger.sendToPairedNode(ctx, "/messageApi/callDefaultApp/", null);
    }
}
