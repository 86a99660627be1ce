/*
 * Runnable that DataLayerListener submits when the watch requests all data; run passes its stored
 * context to WearSettingSync.updateAllSettings with argument 1.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

class WearSendTask implements Runnable {

    final DataLayerListener owner;

    final Context context;

    WearSendTask(DataLayerListener listener, final Context ctx) {
        this.owner = listener;
        this.context = ctx;
    }

    @Override
    public void run() {
        // Send all settings.
        WearSettingSync.getInstance().updateAllSettings(1, context);
    }
}
