/*
 * Holds one shared GoogleApiClient for the location API and makes geofence add and remove return
 * only after the work has finished. addGeofence and removeGeofence clear operationDone, start an
 * AddGeofenceTask or RemoveGeofenceTask on a new thread, and poll the flag every 100 ms until the
 * task sets it. The tasks call ensureConnected, which builds the client and blocks on its own
 * thread until it connects. connectClient instead starts a non-blocking connect, and disconnect
 * drops the client so the next use builds a new one. The connection callbacks only log.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.TimeUnit;

public class GeofenceManager implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created lazily by getInstance and shared by every caller that goes through it.
     */
    private static GeofenceManager instance = null;
    /**
     * Set false by addGeofence and removeGeofence before they start a task, and set true by the
     * task when it finishes; the callers' wait loops exit on it.
     */
    boolean operationDone = false;

    GeofenceManager() {

    }

    public static GeofenceManager getInstance() {
        if (null == instance) {
            instance = new GeofenceManager();
        }

        return instance;
    }

    GoogleApiClient client = null;

    /**
     * Builds the client on first use, then blocks for up to 10 seconds to connect, but only when
     * the client is neither connected nor connecting. A client that is still connecting is
     * returned without waiting, and a failed connect is only logged, so callers may go on with an
     * unconnected client.
     */
    final void ensureConnected(Context context) {
        if (null == client) {
            client = new com.google.android.gms.common.api.GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();

        }

        if (!client.isConnected() && !client.isConnecting()) {
            ConnectionResult connectionResult = client.blockingConnect(10, TimeUnit.SECONDS);
            if (!connectionResult.isSuccess()) {
                NowServiceLog.logDebug("Failed to connect to GoogleApiClient.");

            }
        }
    }

    public void connect(Context context) {

        connectClient(context);

    }

    public void addGeofence(Context context,
            double lati, double longi, float radius, long recipeid,
            long monitorid, int dwellTime, int transitionFlag) {

        NowServiceLog.logEnter("addGeoFence() aRecipeId = " + recipeid);
        // Cleared before the task starts, so a true left over from the previous operation cannot
        // end the wait at once.
        operationDone = false;
        Thread at = new Thread(new AddGeofenceTask(this, recipeid, lati, longi, radius, dwellTime, transitionFlag, context, monitorid));
        at.start();
        // Blocks the calling thread until the task reports completion; an interrupt is printed and
        // the loop keeps waiting.
        while (!operationDone) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        NowServiceLog.logExit("addGeoFence() Recipe: " + recipeid);
    }

    public void removeGeofence(Context context, long recipeid) {


        NowServiceLog.logEnter("removeGeoFence() aRecipeId = " + recipeid);
        Thread rt = new Thread(new RemoveGeofenceTask(this, recipeid, context));
        // Reset before start(), as in addGeofence, for the same reason.
        operationDone = false;
        rt.start();
        while (!operationDone) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NowServiceLog.logExit("removeGeoFence()");
    }

    /**
     * Only a connecting or connected client is torn down and nulled; an idle client is kept and
     * reused.
     */
    public void disconnect() {
        if(null != client){
            if (client.isConnecting() || client.isConnected()) {
                client.disconnect();
                client.unregisterConnectionFailedListener(this);
                client.unregisterConnectionCallbacks(this);
                client = null;
            }
        }
    }

    /**
     * Unlike ensureConnected, connect() returns at once, and its outcome arrives through the
     * callbacks below.
     */
    public void connectClient (Context context) {
        if(null == client){
            client = new com.google.android.gms.common.api.GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
        }
        if(!client.isConnected() && !client.isConnecting()){
            client.connect();
        }
    }
    /**
     * Logs the last known location fix. It does nothing when no client has been built yet or the
     * client cannot connect, and ensureConnected may block here for up to 10 seconds. When the fix
     * has no accuracy, it logs hasAccuracy false with an accuracy of 0.0.
     */
    public void logLastLocation(Context context) {
        if (null == client) {
            return;
        }
        ensureConnected(context);
        if (!client.isConnected()) {
            return;
        }

        double dLat = 0.0;
        double dLon = 0.0;

        Location mlocation = LocationServices.FusedLocationApi.getLastLocation(client);
        if (null != mlocation) {
            dLat = mlocation.getLatitude();
            dLon = mlocation.getLongitude();
            boolean hasAc = false;
            float ac = 0.0f;
            if (mlocation.hasAccuracy()) {
                hasAc = true;
                ac = mlocation.getAccuracy();
            }
            String pv = mlocation.getProvider();

            NowServiceLog.logDebug("DEBUG  lat:" + dLat + " lon:" + dLon + " hasAccuracy?" + hasAc + " Accuracy:" + ac
                + " Provider:" + pv);
        }


    }

    @Override
    public void onConnected(Bundle bundle) {
        NowServiceLog.logDebug();

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        NowServiceLog.logDebug();

    }

    @Override
    public void onConnectionSuspended(int i) {
        NowServiceLog.logDebug();
    }
}
