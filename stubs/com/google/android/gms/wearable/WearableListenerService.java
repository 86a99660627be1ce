// Stand-in for Play services' WearableListenerService: hears the in-process data layer while it is alive (see README "Stand-ins").
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

/**
 * Registers with the data layer in onCreate and leaves it in onDestroy. Between them, the data
 * changes, messages and capability changes of connected nodes reach it on its own background
 * thread, as with Play services.
 */
public abstract class WearableListenerService extends Service {
    private HandlerThread thread;
    private volatile Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("WearableListenerService");
        thread.start();
        handler = new Handler(thread.getLooper());
        DataLayer.of(this).addService(this);
    }

    @Override
    public void onDestroy() {
        DataLayer.of(this).removeService(this);
        handler = null;
        thread.quitSafely();
        super.onDestroy();
    }

    /** Nothing binds to the stand-in. */
    @Override
    public IBinder onBind(Intent intent) {
        // Always null, whereas Play services' version returns a binder when the system binds it;
        // here, events arrive through dispatch instead.
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
    }

    void dispatch(Runnable event) {
        Handler h = handler;
        if (h != null) {
            h.post(event);
        }
    }
}
