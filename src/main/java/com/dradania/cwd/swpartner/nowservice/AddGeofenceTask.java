/*
 * Registers one circular geofence for a recipe with the location service and then signals
 * GeofenceManager that the work has finished. GeofenceManager.addGeofence creates this task,
 * starts it on a new thread and polls operationDone. run builds the geofence and a PendingIntent
 * aimed at the service, then connects the manager's shared client with a blocking call. It waits
 * for the add result, logs it and sets operationDone. The request id is the recipe id as a string,
 * which is the same id RemoveGeofenceTask passes to remove the geofence.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

class AddGeofenceTask implements Runnable {

    final GeofenceManager manager;
    final long recipeId;
    final double latitude;
    final double longitude;
    final float radius;
    /**
     * Passed straight to setLoiteringDelay; it comes from the dwellTime argument of
     * GeofenceManager.addGeofence.
     */
    final int loiterDelay;
    /**
     * A bit mask of Geofence transition flags, passed through unchanged.
     */
    final int transitionTypes;
    final Context context;
    final long monitorId;

    AddGeofenceTask(GeofenceManager managerP, long recipeIdP, double latitudeP, double longitudeP, float radiusP, int loiterDelayP, int transitionTypesP, Context contextP, long monitorIdP) {
        this.manager = managerP;
        this.recipeId = recipeIdP;
        this.latitude = latitudeP;
        this.longitude = longitudeP;
        this.radius = radiusP;
        this.loiterDelay = loiterDelayP;
        this.transitionTypes = transitionTypesP;
        this.context = contextP;
        this.monitorId = monitorIdP;
    }

    @Override
    public void run() {
        try {
            final Geofence.Builder builder = new Geofence.Builder();
            // The string form of recipeId becomes the geofence's request id, so recipe 42 becomes
            // "42", and removal must use that same string.
            builder.setRequestId(String.valueOf(recipeId));
            builder.setCircularRegion(latitude, longitude, radius);
            builder.setExpirationDuration(-1); // never expire
            builder.setLoiteringDelay(loiterDelay);
            builder.setTransitionTypes(transitionTypes);

            List<Geofence> geo = new ArrayList<>();
            geo.add(builder.build());

            final Intent intent4service = new Intent(context, SmartPlusNowService.class);
            intent4service.setAction("com.dradania.cwd.swpartner.nowservice.GEO");
            intent4service.putExtra("Recipe", recipeId);
            intent4service.putExtra("Monitor", monitorId);
            // The request code is the recipe id narrowed to int, so each recipe gets its own
            // PendingIntent instead of reusing an existing one with its old extras. Ids above
            // Integer.MAX_VALUE wrap: 4294967338 becomes 42.
            PendingIntent pi = PendingIntent.getService(context, (int) recipeId, intent4service, 0);

            final GeofencingRequest.Builder requestBuilder = new GeofencingRequest.Builder();
            // Passes no initial-trigger flags, so a device already inside the region is not
            // alerted on registration.
            requestBuilder.setInitialTrigger(0);
            requestBuilder.addGeofences(geo);
            GeofencingRequest req = requestBuilder.build();
            // Connects here on the worker thread because blockingConnect can block for up to 10
            // seconds and is not allowed on the main thread.
            manager.ensureConnected(context);


            final PendingResult<Status> addResult =
                    LocationServices.GeofencingApi.addGeofences(manager.client, req, pi);

            // await blocks this worker thread until the location service answers; the caller
            // meanwhile keeps polling in addGeofence.
            Status status = addResult.await();

            if (status.isSuccess()) {
                NowServiceLog.logDebug("add result:SUCCESS");
            } else {
                NowServiceLog.logDebug("add result:" + status.getStatusMessage());
            }
            // Setting operationDone releases the wait loop in GeofenceManager.addGeofence. The
            // catch branches below set it too, so a failed add also ends the wait.
            manager.operationDone = true;
        } catch (SecurityException se) {

            se.printStackTrace();
            manager.operationDone = true;
        } catch (NullPointerException ne) {

            ne.printStackTrace();
            manager.operationDone = true;
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
            manager.operationDone = true;
        }

    }

}
