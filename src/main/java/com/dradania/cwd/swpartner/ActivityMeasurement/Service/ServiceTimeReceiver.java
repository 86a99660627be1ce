/*
 * Routes broadcasts to the measurement service: a system clock change makes it send the time and
 * stops there, while any other intent has its status key forwarded to the screen, after a pairing
 * change has been handled first.
 */
package com.dradania.cwd.swpartner.ActivityMeasurement.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The measurement service's receiver: the clock set anew sends the time measured again, and each
 * status of the watch service goes on to the measurement screen (ACTION + ".FORWARD", same key); a
 * change of pairing is the service's first.
 */
public class ServiceTimeReceiver extends BroadcastReceiver {
    private final ActivityMeasurementService service;

    public ServiceTimeReceiver(ActivityMeasurementService service, byte unused) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
            service.sendTime();
            return;
        }
        String key = intent.getStringExtra("ISmartPlusWearServiceKey");
        if ("CHANGE_PAIRING".equals(key)) {
            service.onPairingChanged();
        }
        // The key is forwarded even when it is null or unrecognised, so the screen sees every
        // status this receiver gets.
        service.send(new Intent(ActivityMeasurementService.ACTION + ".FORWARD").putExtra("ISmartPlusWearServiceKey", key));
    }
}
