/*
 * System-bound wearable listener service that handles data, message and capability events even
 * when no DataLayerListener context is attached. Creating it starts SmartPlusMainService. Changed
 * data events and messages are passed to the DataLayerListener singleton with the application
 * context. Capability changes go to WearConnectionManager or reset the wear info.
 */
package com.dradania.cwd.wsdapps.Service;

import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.support.annotation.NonNull;

import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.Iterator;

public final class SmartPlusPhoneListenerService extends WearableListenerService {
    /**
     * Unlike DataLayerListener's handler, this one has no GPS-capability branch: any node set
     * whose name lacks the watch model string resets wear info.
     */
    public void onCapabilityChanged(@NonNull CapabilityInfo capabilityInfo) {
        String msg;
        super.onCapabilityChanged(capabilityInfo);
        if (!capabilityInfo.getNodes().isEmpty()) {
            ServiceLog.debugMsg(" == onCapabilityChanged() == node size : " + capabilityInfo.getNodes().size());
            if (capabilityInfo.getName().contains("CASIO WSD-F")) {
                WearConnectionManager.getInstance().onCapabilityChanged(this, capabilityInfo);
                return;
            }
            msg = " == onCapabilityChanged() == find another device. ";
        } else {
            msg = " == onCapabilityChanged == not find  capability .";
        }
        ServiceLog.debugMsg(msg);
        WearConnectionManager.getInstance().resetWearInfo2(this);
    }

    public void onCreate() {
        super.onCreate();
        ServiceLog.debugCall();
        // On API 26 and above the main service must be started as a foreground service.
        if (Build.VERSION.SDK_INT >= 26) {
            Intent intent = new Intent(this, SmartPlusMainService.class);
            startForegroundService(intent);
            return;
        }
        Intent intent2 = new Intent(this, SmartPlusMainService.class);
        startService(intent2);
    }

    public void onDataChanged(@NonNull DataEventBuffer dataEventBuffer) {
        super.onDataChanged(dataEventBuffer);
        ServiceLog.debugExit();
        // Clears the calling identity so the handling runs under this app's identity. The finally
        // block restores it.
        long identity = Binder.clearCallingIdentity();

        try {
            Iterator iter = dataEventBuffer.iterator();
            while (iter.hasNext()) {
                DataEvent dataEvent = (DataEvent) iter.next();
                // Type 1 is DataEvent.TYPE_CHANGED, so deletions are skipped as in
                // DataLayerListener.onDataChanged.
                if (dataEvent.getType() == 1) {
                    DataLayerListener.getInstance().handleDataChanged(dataEvent, this.getApplicationContext());
                }
            }
        } finally {
            // Releasing in finally frees the buffer's data even when a handler throws.
            dataEventBuffer.release();
            Binder.restoreCallingIdentity(identity);
        }
        ServiceLog.debugEnter();
    }

    public void onDestroy() {
        ServiceLog.debugCall();
        super.onDestroy();
    }

    public void onMessageReceived(@NonNull MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        ServiceLog.debugExit();
        try {
            // Exceptions are caught and printed, so a failure while handling a message does not
            // escape the service callback.
            DataLayerListener.getInstance().handleMessage(messageEvent, this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServiceLog.debugEnter();
    }
}
