/*
 * Removes the geofence registered for one recipe and then signals GeofenceManager that the work
 * has finished. removeGeofence starts this task on a new thread and polls operationDone. run
 * connects the shared client with a blocking call and asks the location service to remove the
 * request id. It then waits for the result, logs it and sets operationDone.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

class RemoveGeofenceTask implements Runnable {

    final GeofenceManager manager;
    final long recipeId;
    final Context context;


    RemoveGeofenceTask(GeofenceManager managerP
            , long recipeIdP
            , Context contextP) {
        this.manager = managerP;
        this.recipeId = recipeIdP;
        this.context = contextP;
    }

    @Override
    public void run() {


        final List<String> rmIds = new ArrayList<>();
        // The id is the recipe id as a string, matching the request id that AddGeofenceTask gives
        // the geofence.
        rmIds.add(String.valueOf(recipeId));

        try {
            manager.ensureConnected(context);

            final PendingResult<Status> addResult
                    = LocationServices.GeofencingApi.removeGeofences(manager.client, rmIds);

            Status status = addResult.await();

            if (status.isSuccess()) {
                NowServiceLog.logDebug("remove result:SUCCESS");
            } else {
                NowServiceLog.logDebug("remove result:" + status.getStatusMessage());
            }
            manager.operationDone = true;

        } catch (Exception e) {

            // Any exception, including a connection or permission failure, still sets
            // operationDone, so removeGeofence stops waiting.
            e.printStackTrace();
            manager.operationDone = true;
        }
    }

}
