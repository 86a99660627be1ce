/*
 * A process-wide holder shared by the connect task, the listener service and the Now service. Card
 * tasks are enqueued under the hub's lock and later taken out by id, one at a time. The client and
 * node id are volatile because the connect task writes them on a worker thread.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.os.Bundle;

import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEventBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's Now service's link to the data layer: its client (built in the service's onCreate,
 * connected by ApiClientConnectTask) and this watch's node id, to which the phone addresses its
 * cards; and the queue of the cards that NowWearableListenerService received, each shown when the
 * service gets its ACTION_CARD_RECEIVE start.
 */
final class WearCardHub implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        DataApi.DataListener {
    private static WearCardHub instance = new WearCardHub();

    volatile GoogleApiClient client;
    volatile String localNodeId;
    long nextCardId;
    /**
     * Guarded by the hub's monitor; enqueue and handleCardRequest are its only accessors.
     */
    private final List<WearCardTask> cards = new ArrayList<>();

    static WearCardHub getInstance() {
        return instance;
    }

    synchronized void enqueue(WearCardTask task) {
        cards.add(task);
    }

    /** Shows the queued card with this id. */
    void handleCardRequest(SmartPlusWearNowService service, long cardId) {
        WearCardTask card = null;
        // The search and the removal happen under the lock. show runs after the lock is released,
        // so building the notification does not block enqueue. If several tasks share the id, the
        // last one found is shown and removed.
        synchronized (this) {
            for (WearCardTask task : cards) {
                if (task.cardId == cardId) {
                    card = task;
                }
            }
            cards.remove(card);
        }
        if (card != null) {
            card.show(service);
        } else {
            AppLog.warn(" no card " + cardId);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        AppLog.debug(" connected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        AppLog.debug(" suspended " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        AppLog.debug(" failed " + result);
    }

    /** The cards reach NowWearableListenerService, which the system starts for them. */
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // The buffer must be released to free its data; nothing else is done with the events.
        dataEvents.release();
    }
}
