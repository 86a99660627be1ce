package com.dradania.cwd.swpartner.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/* Receiver that receives when boot is completed */
public class BootCompWearReceiver extends BroadcastReceiver {

    /**
     * Runs on every boot broadcast. If the service is already running, it only gets another start
     * command.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Start the main service
        context.startService(new Intent(context, SmartPlusWearMainService.class));
    }
}
