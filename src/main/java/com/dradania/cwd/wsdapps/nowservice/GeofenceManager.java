/*
 * Queues geofence add and remove requests for the Google Play services location APIs and runs them
 * one at a time over a shared GoogleApiClient. addGeoFence2 and removeGeoFence2 build a
 * GeofenceTask, put it on taskQueue, start a connection if needed and call processQueue, and they
 * block their caller until that hand-off is done. processQueue drains the queue on a background
 * thread that first waits for the client to connect or fail. executeRequest then blocks until Play
 * services reports each result. The connection callbacks only log, except onConnectionFailed,
 * which sets the flag that ends the wait.
 */
package com.dradania.cwd.wsdapps.nowservice;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.dradania.cwd.wsdapps.Service.Util;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GeofenceManager implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created lazily by getInstance. The constructor is package-private, so other classes in this
     * package can still create separate instances that do not share this one's client or queue.
     */
    private static GeofenceManager instance = null;
    /**
     * Built by connect on first use and set back to null by disconnect, so the next connect builds
     * a fresh client registered with this object's callbacks.
     */
    private GoogleApiClient apiClient = null;
    /**
     * Set by onConnectionFailed and cleared by connect before each attempt. It is volatile so that
     * a queue thread polling in waitForConnection sees the change made by the callback.
     */
    private volatile boolean connectionFailed = false;

    /**
     * FIFO of pending tasks shared by the add, remove and drain threads. TaskQueue synchronizes
     * each enqueue and dequeue.
     */
    private TaskQueue taskQueue = new TaskQueue();

    GeofenceManager(){

    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static GeofenceManager getInstance() {
        if (instance == null) {
            instance = new GeofenceManager();
        }
        return instance;
    }

    private boolean isConnected() {
        return apiClient != null && apiClient.isConnected();
    }

    /**
     * Polls isConnected every timeout milliseconds and returns once the client is connected or its
     * connection attempt has failed. An exception during sleep is logged and polling
     * continues.
     */
    private void waitForConnection(long timeout) {
        boolean connected = false;

        // processQueue passes 10, so the connection state is sampled about every 10 ms. The loop
        // also ends as soon as onConnectionFailed has run, even though the client is then not
        // connected.
        while (!connected && !connectionFailed) {
            connected = isConnected();
            if (!connected) {
                try {
                    Thread.sleep(timeout);
                }
                catch (Exception e) {
                    NowLog.logInfo(e.getMessage());
                }
            }
        }
    }

    /**
     * Completion flag for the current executeRequest call. It is cleared at the start and set
     * either by the result callback or by any branch that finishes without a pending result;
     * executeRequest does not return until it is true.
     */
    boolean requestDone = false;

    /**
     * taskQueueの処理 ＝ Geofence登録/解除
     */
    private void processQueue() {

        // Each call starts a new thread, and synchronizing on the manager lets only one of them
        // drain at a time. A thread started while another is draining waits, then either takes the
        // tasks still queued or finds the queue empty and exits. For example, an add followed
        // quickly by a remove may leave both tasks to the first thread.
        Thread taskQueueThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (GeofenceManager.this) {

                    try {
                        // Tasks are only taken after the client has connected or its connection
                        // attempt has failed.
                        waitForConnection(10);
                        TaskQueue tQueue = taskQueue;
                        GeofenceTask geoTask = tQueue.dequeue();
                        while(geoTask != null){
                            executeRequest(geoTask);

                            // The field is reread on each pass, so a queue assigned by
                            // addGeoFence2 or removeGeoFence2 while it was null is picked up.
                            // dequeue returns null when the queue is empty, which ends the loop.
                            tQueue = taskQueue;
                            geoTask = tQueue.dequeue() ;
                        }


                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        taskQueueThread.start();
    }

    /**
     * Runs one task against apiClient and blocks until it is finished, which keeps tasks strictly
     * sequential because the drain loop dequeues the next task only after this returns. The
     * geofencing calls return a PendingResult whose callback logs the Status and sets requestDone.
     */
    private void executeRequest (GeofenceTask geoTask) {
        NowLog.logExitMessage("execRequest aSts:" + geoTask.type);
        requestDone = false;

        int kind = geoTask.type;

        try {
            //LocationPermission check
            if (Util.hasLocationPermission(geoTask.context) ) {
                requestDone = true;
                NowLog.logDebug("permission false! ==> exit kind : " + kind);
            } else {
                switch (kind) {
                    case GeofenceTask.TYPE_addGeofence:
                        // Registers the fences in the task's request; matching transitions are
                        // delivered through the task's PendingIntent.
                        PendingResult<Status> pResult = LocationServices.GeofencingApi.
                                addGeofences(apiClient, geoTask.geofencingRequest, geoTask.pendingIntent);
                        ResultCallback<Status> onResponse = new ResultCallback<Status>(){
                            @Override
                            public void onResult(Status status) {
                                NowLog.logDebug(
                                        (status.isSuccess()) ? " addFence SUCCESS." :
                                                " addFence ERROR." + status.getStatusMessage());
                                requestDone = true;
                            }
                        };
                        pResult.setResultCallback(onResponse);
                        break;
                    case GeofenceTask.TYPE_removeGeofence:
                        // Removes fences by request ID, which addGeoFence2 sets to the recipe ID
                        // as a decimal string.
                        PendingResult<Status> pResult2 = LocationServices.GeofencingApi.
                                removeGeofences(apiClient, geoTask.requestIds);
                        ResultCallback<Status> onResponse2 = new ResultCallback<Status>(){
                            @Override
                            public void onResult(Status status2) {
                                NowLog.logDebug(
                                        (status2.isSuccess()) ? " delFence SUCCESS." :
                                                " delFence ERROR." + status2.getStatusMessage());
                                requestDone = true;
                            }
                        };
                        pResult2.setResultCallback(onResponse2);
                        break;
                    // Unknown task types are logged and counted as finished so that the wait below
                    // does not hang.
                    default:
                        NowLog.logInfo(" illegal request:" + kind);
                        requestDone = true;
                }
            }
        }catch (Exception e) {
            // Any exception while building or sending the request marks the task finished, so the
            // wait loop below ends and the queue moves on.
            requestDone = true;
            e.printStackTrace();
        }

        // Polls every 10 ms until a callback or one of the branches above sets requestDone.
        while (!requestDone) {

            try {
                Thread.sleep(10);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }

        NowLog.logEntryMessage("execRequest");

    }

    /**
     * Handshake between addGeoFence2 or removeGeoFence2 and its worker thread. It is cleared
     * before the thread starts and set once the task is queued and processQueue has been called,
     * or after a caught exception.
     */
    private boolean fenceDone = false;

    /**
     * Registers a circular geofence for recipeId and blocks the caller until the request has been
     * queued and the drain thread started; the registration itself completes later on the queue
     * thread. The geofence never expires, uses the given loitering delay and transition types, and
     * its request ID is recipeId as a decimal string.
     */
    public void addGeoFence2(final Context context, final double latitude,
                             final double longitude, final float radius,
                             final long recipeId, final long timeSeconds,
                             final int loiteringDelay, final int transitionTypes){
        NowLog.logExitMessage("addGeoFence() aRecipeId = " + recipeId);

        fenceDone = false;

        Runnable addGeoFenceTH = new Runnable() {
            @Override
            public void run() {
                try {
                    NowLog.logDebug("## addGeoFence TH");
                    Geofence.Builder gBuilder = new Geofence.Builder();
                    gBuilder.setRequestId(String.valueOf(recipeId));

                    gBuilder.setCircularRegion(latitude, longitude, radius);
                    gBuilder.setExpirationDuration(Geofence.NEVER_EXPIRE);
                    gBuilder.setLoiteringDelay(loiteringDelay);
                    gBuilder.setTransitionTypes(transitionTypes);

                    List<Geofence> geofences = new ArrayList<Geofence>();
                    geofences.add(gBuilder.build());

                    // add
                    Intent intent = new Intent(context, SmartPlusNowService.class);
                    // Transitions are delivered to SmartPlusNowService with this action and the
                    // recipe ID in the "Recipe" extra.
                    intent.setAction("com.dradania.cwd.wsdapps.nowservice.GEO");
                    intent.putExtra("Recipe", recipeId);

                    // The request code is recipeId narrowed to int, which keeps its low 32 bits,
                    // so IDs 1 and 4294967297 would both give code 1. Above Android 11 (API 30) a
                    // mutability flag is required, and FLAG_MUTABLE lets location services add the
                    // geofencing event data to the intent.
                    PendingIntent pIntent = PendingIntent.getService(
                            context,
                            (int)recipeId,
                            intent,
                            ((Build.VERSION.SDK_INT > Build.VERSION_CODES.R) ? PendingIntent.FLAG_MUTABLE : 0));

                    GeofencingRequest.Builder gRequestBuilder = new GeofencingRequest.Builder();
                    // no initial trigger
                    gRequestBuilder.setInitialTrigger(0);
                    gRequestBuilder.addGeofences(geofences);
                    GeofencingRequest geofencingRequest = gRequestBuilder.build();

                    if(taskQueue == null)
                        taskQueue = new TaskQueue();
                    taskQueue.enqueue(new GeofenceTask(context, GeofenceTask.TYPE_addGeofence,
                            null, geofencingRequest, pIntent));

                    // make sure we are connected
                    if (!isConnected()) {
                        connect(context);
                    }

                    // Starts the drain thread, which waits for the connection begun above before
                    // executing the task.
                    processQueue();

                    // Releases the caller that is blocked in the loop below.
                    fenceDone = true;
                } catch (SecurityException | NullPointerException | IllegalArgumentException se) {
                    se.printStackTrace();
                    fenceDone =true ;
                }
            }
        };

        Thread addGeoThread = new Thread(addGeoFenceTH);
        addGeoThread.start();

        // Blocks in 100 ms steps until the worker thread sets fenceDone; an interrupt is logged
        // and the wait continues.
        while(!fenceDone) {
            try {
                Thread.sleep(100);
            }catch(InterruptedException ie) {
                ie.printStackTrace();
            }
        }

        NowLog.logEntryMessage("addGeoFence() Recipe: " + recipeId);
    }


    /**
     * Builds the client on first use with this object as both connection and failure listener. It
     * starts connecting only when the client is neither connected nor already connecting, so
     * repeated calls do not restart an attempt in progress.
     */
    public void connect(Context context) {
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
        }
        if (!apiClient.isConnected() && !apiClient.isConnecting()) {
            NowLog.logDebug("## connect");
            // Cleared before the attempt so that a failure from an earlier attempt does not end
            // waitForConnection at once.
            connectionFailed = false;
            apiClient.connect();
        }
    }

    /**
     * Does nothing when the client is absent or idle. Otherwise it disconnects, unregisters this
     * object's callbacks and drops the client, so that connect builds a new one.
     */
    public void disconnect() {
        if (apiClient != null) {
            if (apiClient.isConnecting() || apiClient.isConnected()) {
                apiClient.disconnect();
                apiClient.unregisterConnectionFailedListener(this);
                apiClient.unregisterConnectionCallbacks(this);
                apiClient = null;
            }
        }
    }

    /**
     * Same as connect; nothing waits here, so the client may still be connecting on return.
     */
    public void ensureConnected(Context context){

        connect(context);
    }

    /**
     * Only logs; queue threads notice the connection by polling isConnected.
     */
    @Override
    public void onConnected(Bundle bundle) {
        NowLog.logDebugTrace();
    }

    /**
     * Setting the flag ends any waitForConnection loop, after which the drain thread goes on to
     * execute its tasks anyway.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        NowLog.logDebugTrace();
        connectionFailed = true;
    }

    /**
     * Only logs and leaves connectionFailed unchanged, so a later wait keeps polling until the
     * client is connected again or a failure is reported.
     */
    @Override
    public void onConnectionSuspended(int i) {
        NowLog.logDebugTrace();
    }



    /**
     * One queued request. Add tasks carry geofencingRequest and pendingIntent with requestIds
     * null, while remove tasks carry requestIds with the other two null; type selects the branch
     * in executeRequest.
     */
    static class GeofenceTask{
        Context context;
        int type;
        List<String> requestIds;
        GeofencingRequest geofencingRequest;
        PendingIntent pendingIntent;
        static final int TYPE_addGeofence       = 0x0000;
        static final int TYPE_removeGeofence    = 0x0001;

        GeofenceTask(Context context, int type, List<String> requestIds,
                     GeofencingRequest geofencingRequest, PendingIntent pendingIntent){
            this.context            = context;
            this.type               = type;
            this.requestIds         = requestIds;
            this.geofencingRequest  = geofencingRequest;
            this.pendingIntent      = pendingIntent;

        }
    }


    /**
     * Synchronized FIFO of GeofenceTask: enqueue appends at the tail and dequeue takes from the
     * head.
     */
    static class TaskQueue{
        private final LinkedList<GeofenceTask> queue = new LinkedList<>();

        public synchronized GeofenceTask dequeue(){
            GeofenceTask geoTask = null;
            try{

                // The size check makes an empty queue return null instead of throwing, and the
                // drain loop treats null as done.
                if(queue.size() > 0) {
                    geoTask = queue.remove();
                }
            }catch(Exception e) {
                NowLog.logInfo(e.getMessage());
            }
            return geoTask;
        }

        public synchronized void enqueue(GeofenceTask request){

            try {
                queue.offer(request);
            }catch(Exception e){

                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the geofence whose request ID is recipeId as a string, using the same queue-and-wait
     * hand-off as addGeoFence2. The caller returns once the task is queued, before Play services
     * confirms the removal.
     */
    public void removeGeoFence2(final Context context, final long recipeId ) {
        NowLog.logExitMessage("removeGeoFence() aRecipeId = " + recipeId);
        fenceDone = false;

        Thread addFenceThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A one-element list holding the ID string, matching the request ID set by
                // addGeoFence2.
                final List<String> requests = new ArrayList<>();
                requests.add(String.valueOf(recipeId));
                // remove
                try {
                    if(taskQueue == null)
                        taskQueue = new TaskQueue();
                    taskQueue.enqueue(new GeofenceTask(context, GeofenceTask.TYPE_removeGeofence,
                            requests, null,
                            null));

                    // make sure we are connected
                    if (!isConnected()) {
                        connect(context);
                    }

                    processQueue();

                    fenceDone = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    fenceDone =true;
                }
            }
        });
        addFenceThread.start();

        // Same 100 ms wait on fenceDone as in addGeoFence2.
        while(!fenceDone) {
            try {
                Thread.sleep(100);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }


        NowLog.logEntryMessage("removeGeoFence()");
    }

    /**
     * Logs the fused provider's last known location. Nothing is logged when the client is not
     * connected or no last location is available, and accuracy is logged as 0 with hasAccuracy
     * false when the fix has none.
     */
    public void logLastLocation(Context context) {
        if (isConnected()) {
            Location current = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (current != null) {
                double currentLatitude  = current.getLatitude();
                double currentLongitude = current.getLongitude();
                boolean hasAccuracy     = false;
                float currentAccuracy   = 0;
                if (current.hasAccuracy()) {
                    hasAccuracy         = true;
                    currentAccuracy     = current.getAccuracy();
                }
                String provider = current.getProvider();
                NowLog.logDebug("DEBUG " + " lat:" + currentLatitude + " lon:" + currentLongitude + " hasAccuracy?" + hasAccuracy + " Accuracy:" + currentAccuracy + " Provider:" + provider);
            }
        }

    }


}
