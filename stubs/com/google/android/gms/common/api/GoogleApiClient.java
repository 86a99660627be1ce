// Stand-in for Play services' GoogleApiClient: connecting always succeeds for these stand-ins' APIs (see README "Stand-ins").
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The connection callbacks are called on the main looper, after connect() or blockingConnect(). */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        /** Every API of these stand-ins is available once connected. */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;
    private boolean connecting;

    GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = new CopyOnWriteArrayList<ConnectionCallbacks>(builder.callbacks);
        failedListeners = new CopyOnWriteArrayList<OnConnectionFailedListener>(builder.failedListeners);
    }

    public Context getContext() {
        return context;
    }

    /** Starts connecting; the callbacks hear of it on the main looper, unless disconnect() came first. */
    public void connect() {
        synchronized (this) {
            if (connected || connecting) {
                return;
            }
            connecting = true;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (isConnecting() && finishConnecting()) {
                    deliverConnected();
                }
            }
        });
    }

    /**
     * Connects at once and never blocks; the library's method throws IllegalStateException on the
     * main thread, which this stub allows.
     */
    public ConnectionResult blockingConnect() {
        if (finishConnecting()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    deliverConnected();
                }
            });
        }
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    /**
     * The timeout is ignored, since connecting here never waits.
     */
    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        return blockingConnect();
    }

    public synchronized void disconnect() {
        connected = false;
        connecting = false;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized boolean isConnecting() {
        return connecting;
    }

    public void registerConnectionCallbacks(ConnectionCallbacks listener) {
        // A listener added while already connected is not called here; the library's client calls
        // its onConnected right away.
        if (!callbacks.contains(listener)) {
            callbacks.add(listener);
        }
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
        callbacks.remove(listener);
    }

    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        if (!failedListeners.contains(listener)) {
            failedListeners.add(listener);
        }
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.remove(listener);
    }

    /** True if this call made the client connected. */
    private synchronized boolean finishConnecting() {
        if (connected) {
            return false;
        }
        connected = true;
        connecting = false;
        return true;
    }

    private void deliverConnected() {
        if (!isConnected()) {
            return;
        }
        for (ConnectionCallbacks c : callbacks) {
            c.onConnected(null);
        }
    }
}
