/*
 * Turns Google Play services activity-recognition samples into a three-state motion status (0
 * other, 1 bicycle, 2 car) and pushes it to the wear side only when that status changes. connect
 * builds or reconnects a GoogleApiClient. Its onConnected callback registers a PendingIntent that
 * asks for samples about every 60 seconds, delivered as intents to SmartPlusMainService.
 * handleActivityResult takes such an intent, compares the sample with lastActivityType, and queues
 * an ActivityUpdateTask when the state changes. disconnect removes the same PendingIntent before
 * dropping the client, and a Context must be supplied through setContext or the first connect
 * before the client is built.
 */
package com.dradania.cwd.swpartner.Service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

public class ActivityRecognizer implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Static, so it survives a dropped client; disconnect reads it to decide whether there is a
     * registration to remove.
     */
    private static boolean activityUpdatesRequested = false;
    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static ActivityRecognizer instance = null;
    private GoogleApiClient apiClient = null;
    private Context context = null;
    /**
     * Last accepted sample type: IN_VEHICLE or ON_BICYCLE when that state was accepted, otherwise
     * UNKNOWN. It is both the previous state for change detection and the memory that lets a
     * repeat of the same type pass at 50 instead of 75 confidence.
     */
    private int lastActivityType = DetectedActivity.UNKNOWN;

    private ActivityRecognizer() {
    }

    public static ActivityRecognizer getInstance() {
        if (instance == null) {
            instance = new ActivityRecognizer();
        }
        return instance;
    }

    /**
     * Reached from onConnected, so apiClient is connected and context must be non-null. The
     * PendingIntent targets SmartPlusMainService with the RECOGNIZE action and request code 3, and
     * disconnect rebuilds those same values so the platform matches it to this registration. The
     * flag is set before the request result is known, because the callback only logs the outcome.
     */
    private void requestActivityUpdates() {
        Intent intent = new Intent(this.context, SmartPlusMainService.class);
        intent.setAction("com.dradania.cwd.swpartner.Service.RECOGNIZE");
        activityUpdatesRequested = true;
        PendingIntent pendingIntent = PendingIntent.getService(this.context, 3, intent, 0);
        ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(this.apiClient, 60000L, pendingIntent).setResultCallback(new ActivityUpdateResultCallback(this));
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Uses only the most probable activity. A type is accepted at confidence 75 or more, or at 50
     * or more when lastActivityType already holds that type. Example: after an accepted
     * IN_VEHICLE, a new IN_VEHICLE at 60 stays car and queues no task, but from UNKNOWN the same
     * sample is rejected. An intent without a result only logs a warning and leaves
     * lastActivityType unchanged.
     */
    public void handleActivityResult(Context context, Intent intent) {
        // The default of 1 stands for bicycle; it becomes 2 for car or 0 when neither type is
        // accepted.
        int status = 1;
        if (ActivityRecognitionResult.hasResult(intent)) {
            DetectedActivity mostProbableActivity = ActivityRecognitionResult.extractResult(intent).getMostProbableActivity();
            int type = mostProbableActivity.getType();
            int confidence = mostProbableActivity.getConfidence();
            boolean _isCar = false;
            boolean _isBicycle = false;
            boolean _isLastCar = false;
            boolean _isLastBicycle = false;
            if (this.lastActivityType == DetectedActivity.IN_VEHICLE) {
                _isLastCar = true;
            } else if (DetectedActivity.ON_BICYCLE == this.lastActivityType) {
                _isLastBicycle = true;
            }
            if (type == DetectedActivity.IN_VEHICLE) {
                if (75 <= confidence) {
                    _isCar = true;
                    DebugLog.debug(" IN_VEHICLE. acc over 75.");
                } else if (this.lastActivityType == type && 50 <= confidence) {
                    _isCar = true;
                    DebugLog.debug(" IN_VEHICLE. Continuing and acc over 50.");
                } else if (50 > confidence) {
                    DebugLog.debug(" NOT IN_VEHICLE. acc less than 50.");
                } else {
                    DebugLog.debug(" NOT IN_VEHICLE. acc over 50 but don't Continue.");
                }
            } else if (DetectedActivity.ON_BICYCLE == type) {
                if (75 <= confidence) {
                    _isBicycle = true;
                    DebugLog.debug(" ON_BICYCLE. acc 75 over.");
                } else if (this.lastActivityType == type && 50 <= confidence) {
                    _isBicycle = true;
                    DebugLog.debug(" ON_BICYCLE. Continuing and acc 50 over.");
                } else if (50 > confidence) {
                    DebugLog.debug(" NOT ON_BICYCLE. acc less than 50.");
                } else {
                    DebugLog.debug(" NOT ON_BICYCLE. acc over 50 but don't Continue.");
                }
            } else {
                DebugLog.debug(" OTHER event.");
            }
            if (_isCar) {
                status = 2;
            } else if (!_isBicycle) {
                status = 0;
            }
            DebugLog.debugToFile("lastSts:" + this.lastActivityType + " recieveSts:" + type + " conf:" + confidence + " Is Last Sts Car?" + _isLastCar + " Is Last Sts Bicycle?" + _isLastBicycle + " Is Now Sts Car?" + _isCar + " Is Now Sts Bicycle?" + _isBicycle);
            // True when the car flag or the bicycle flag differs from the previous accepted state.
            // Example: last car, new ON_BICYCLE at 80 flips car from true to false and bicycle
            // from false to true, so one task is queued with status 1; a repeat of the same state
            // queues nothing.
            if ((_isLastCar && !_isCar) || ((!_isLastCar && _isCar) || (_isLastBicycle && !_isBicycle) || (!_isLastBicycle && _isBicycle))) {
                // The send runs off this thread through TaskExecutor, and this method does not
                // wait for it.
                TaskExecutor.getInstance().submit(new ActivityUpdateTask(this, context, status));
            }
            // Rejected samples are stored as UNKNOWN, so the 50-point rule only continues a state
            // that was actually accepted; a low-confidence IN_VEHICLE cannot seed a later pass.
            if (!_isBicycle && !_isCar) {
                type = DetectedActivity.UNKNOWN;
            }
            this.lastActivityType = type;
            return;
        }
        DebugLog.warn(" it hasn't recognized data");
    }

    /**
     * The first context given is kept, and later calls cannot replace it until disconnect clears
     * it. The client is built once and reconnected only when idle, so calls made while it is
     * connecting or connected do nothing; the update request follows from onConnected.
     */
    public void connect(Context context) {
        DebugLog.traceExit();
        if (this.context == null) {
            this.context = context;
        }
        if (this.apiClient == null) {
            this.apiClient = new GoogleApiClient.Builder(this.context).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(ActivityRecognition.API).build();
            this.apiClient.connect();
            DebugLog.debug(" connect() called");
        } else if (!(this.apiClient.isConnected() || this.apiClient.isConnecting())) {
            this.apiClient.connect();
            DebugLog.debug(" connect() called");
        }
        DebugLog.traceEnter();
    }

    /**
     * Delegates entirely to disconnect.
     */
    public void stop(Context context) {
        disconnect(context);
    }

    /**
     * If the client is neither connected nor connecting, it is kept and a later connect() reuses it. The context is
     * cleared in every case.
     */
    public void disconnect(Context context) {
        DebugLog.traceExit();
        // Updates can only be removed through a connected client, so removal sits inside this
        // branch, and a client that is still connecting is simply torn down.
        if (this.apiClient != null && this.apiClient.isConnected()) {
            if (activityUpdatesRequested) {
                Intent intent = new Intent(context, SmartPlusMainService.class);
                intent.setAction("com.dradania.cwd.swpartner.Service.RECOGNIZE");
                PendingIntent requestTransactionCommand = PendingIntent.getService(this.context, 3, intent, 0);
                ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(this.apiClient, requestTransactionCommand);
                activityUpdatesRequested = false;
            }
            this.apiClient.disconnect();
            this.apiClient = null;
        } else if (this.apiClient != null && this.apiClient.isConnecting()) {
            this.apiClient.disconnect();
            this.apiClient = null;
        }
        this.context = null;
        DebugLog.traceEnter();
    }

    /**
     * Runs on every successful connection, including reconnects, so updates are requested again
     * each time.
     */
    public void onConnected(Bundle connectionHint) {
        DebugLog.trace();
        requestActivityUpdates();
    }

    /**
     * Failures and suspensions are only logged; nothing retries here, and a later connect call
     * rebuilds or reconnects the client.
     */
    public void onConnectionFailed(ConnectionResult result) {
        DebugLog.debug(" result:" + result);
    }

    public void onConnectionSuspended(int cause) {
        DebugLog.debug(" arg:" + cause);
    }
}
