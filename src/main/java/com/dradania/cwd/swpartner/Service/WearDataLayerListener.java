/*
 * init builds one Wearable GoogleApiClient, and this object receives its callbacks. On connection
 * it registers itself for data changes and runs the node lookup on WearSendQueue; suspensions and
 * failures are only logged. service and dataStore are set from outside and only read here, and
 * service must be set before the connection completes, or onConnected does nothing.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.Wearable;

/**
 * The watch service's connection to the data layer while it runs. Once connected it looks up the
 * phone's node; the setting items themselves are applied by SmartPlusWearListenerService, and a
 * change that finds this listener without the service's DataStore asks the service for it
 * (check_datastore_action, extra 0).
 */
final class WearDataLayerListener implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, DataApi.DataListener {
    private static WearDataLayerListener instance = new WearDataLayerListener();
    SmartPlusWearMainService service;
    DataStore dataStore;
    GoogleApiClient client;
    GoogleApiClient apiClient;
    /** True while the phone has this watch as its paired one ("/messageApi/pairConnected"). */
    boolean engaged;

    static WearDataLayerListener getInstance() {
        return instance;
    }

    void init(Context context) {
        apiClient = new GoogleApiClient.Builder(context).addApi(Wearable.API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        client = apiClient;
        // connect returns at once; onConnected or onConnectionFailed arrives later.
        apiClient.connect();
    }

    boolean isPeerConnected() {
        return WearToolSettingManager.getInstance().isConnected();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Without both, the data listener is not registered and the node is not looked up until
        // the next onConnected.
        if (apiClient == null || service == null) {
            return;
        }
        Wearable.DataApi.addListener(apiClient, this);
        final Context context = service.getApplicationContext();
        // The node lookup can block, so it runs on the single send thread, in order with other
        // queued sends, rather than on the callback's thread.
        WearSendQueue.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HandheldLink.getInstance().refresh(context);
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        DebugLog.warn(" suspended:" + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        DebugLog.warn(" failed:" + result);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // Nothing here reads the events, so the buffer is released first; only a missing DataStore
        // leads to action, and then the service is asked to check it.
        dataEvents.release();
        if (dataStore == null && service != null) {
            service.startService(new Intent(service, SmartPlusWearMainService.class)
                    .setAction("check_datastore_action").putExtra("extra_check_datastore", 0));
        }
    }
}
