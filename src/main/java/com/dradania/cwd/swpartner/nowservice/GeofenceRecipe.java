/*
 * Each recipe moves between a monitor state in kind (0 at construction and after stop, 1 while
 * registered, 2 after sendMessage) and a reported active flag. sendConditionUpdateValue registers
 * one geofence through the GeofenceManager singleton and sets kind to 1, while sendStopValue and
 * sendMessage remove it. onNowEvent matches transitions 1, 2 and 4 against condition 2, 1 and 3
 * and calls the listener only when active changes. The manager's add and remove calls block the
 * calling thread, polling until its worker thread sets the done flag.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

/**
 * Recipe with aid 5 driven by geofence transitions. Base fields are reused: darg1 is latitude,
 * darg2 longitude, startTime the radius, endTime the dwell seconds, and condition the kind set by
 * setKind.
 */
public class GeofenceRecipe  extends RecipeBase {

    public GeofenceRecipe(Context context, int recipeId, RecipeListener listener) {
        this.recipeId = recipeId;
        this.listener = listener;
        // Starting at kind 0 means the first sendConditionValue or sendConditionUpdateValue call
        // registers the geofence.
        this.kind = 0;
    }

    @Override
    int getAid() {
        return 5;
    }

    public void setLatitude( double latitude ) {
        NowServiceLog.logDebug(" A5 set LAT " + latitude);

        this.darg1 = latitude;
    }

    public void setLongitude( double longitude ) {
        NowServiceLog.logDebug(" A5 set LON " + longitude);

        this.darg2 = longitude;
    }

    public void setRadius( int radius ) {
        NowServiceLog.logDebug(" A5 set circle" + radius + "m");

        // The int radius goes into startTime and is later passed as the radius argument of
        // addGeofence, so setRadius(200) registers a 200 m circle.
        super.startTime = radius;
    }

    public void setDwellSeconds( long dwellSeconds ) {
        NowServiceLog.logDebug(" A5 set " + dwellSeconds + "sec");

        // The seconds are stored unchanged here. Only the dwell branch of sendConditionUpdateValue
        // multiplies them by 1000.
        super.endTime = dwellSeconds;
    }

    @Override
    void sendMessage( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);
        // Kind 2 is not 1, so onNowEvent logs later events as illegal, and a later
        // sendConditionUpdateValue registers the geofence again.
        this.kind = 2;
        this.active = false;
        GeofenceManager.getInstance().removeGeofence(context, this.recipeId);

        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    public void onNowEvent( Context context, int eventRecipeId, int eventAid, boolean eventActive, long geofenceTransition, long eventValue, double extraValue1, double extraValue2 ) {
        NowServiceLog.logDebug("RecipeId:" + eventRecipeId + "GeoEvent:" + geofenceTransition
                + " condition:" + super.condition + " sts:" + this.active + " moniSts:" + this.kind);

        // This does nothing until the manager's client exists. Otherwise it may block for up to 10
        // s in ensureConnected before the transition is handled.
        GeofenceManager.getInstance().logLastLocation(context);

        // Transitions are acted on only while registered. In kind 0 or 2 they are only logged.
        if( 1 == this.kind ) {
            switch((int)geofenceTransition) {
                // An enter activates an enter condition (2) and deactivates an exit condition (1).
                // It leaves a dwell condition (3) untouched. Each branch checks active first, so
                // repeated enters send only one event.
                case 1: {
                    if(2 == condition) {
                        //geofence enter.
                        if(active == false) {
                            active = true;
                            listener.onRecipeEvent(context, recipeId, 5, active, 0, 0, 0, 0);
                        }
                    }
                    else {
                        if( 1 == condition ) {
                            //geofence enter , but condition is exit. set deactive.
                            if(active) {
                                active = false;
                                listener.onRecipeEvent(context, recipeId, 5, active, 0, 0, 0, 0);
                            }
                        }
                    }
                    break;
                }

                case 2: {
                    if(1 == condition) {
                        //geofence exit.
                        if (active == false) {
                            active = true;
                            listener.onRecipeEvent(context, recipeId, 5, active, 0, 0, 0, 0);
                        }
                    }
                    else {
                        if(2 == condition) {
                            //geofence exit , but condition is enter. set deactive.
                            if (active) {
                                active = false;
                                listener.onRecipeEvent(context, recipeId, 5, active, 0, 0, 0, 0);
                            }
                        }
                        else {
                            // An exit also ends an active dwell.
                            if( 3 == condition ) {
                                if( active ) {
                                    active = false;
                                    listener.onRecipeEvent(context, recipeId, 5, active, 0, 0, 0, 0);
                                }
                            }
                        }
                    }
                    break;
                }
                case 4: {
                    // A dwell transition only activates condition 3. The deactivation for a dwell
                    // comes from the exit branch above.
                    if( 3 == condition ) {
                        //geofence DWELL
                        if(active == false) {
                            active = true;
                            listener.onRecipeEvent(context, recipeId, 5, active, 0, 0, 0, 0);
                        }
                    }
                }
                default:
                    break;
            }
        }
        else {
            NowServiceLog.logDebug(" Illegal state. " + this.kind);
        }
    }

    @Override
    int getRecipeIdValue() {
        return this.recipeId;
    }

    /**
     * Writes condition, not the monitor state in kind. getKind reads condition back.
     */
    public void setKind( int kind ) {
        NowServiceLog.logDebug(" A5 set kind " + kind);

        super.condition = kind;
    }

    @Override
    void sendConditionUpdateValue( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);
        // A second call while kind is 1 does nothing. To apply new coordinates or a new radius,
        // sendStopValue must run first to reset kind to 0. A condition other than 1, 2 or 3 still
        // sets kind to 1 but registers no geofence.
        if( 1 != this.kind ) {
            this.kind = 1;
            this.active = false;
            if( 2 == this.condition ) {
                NowServiceLog.logDebug("AddGeoFence RecipeId:" + this.recipeId
                            + " cond:ENTER distance:" + super.startTime
                            + " lati:" + this.darg1 + " long:" + this.darg2);
                // Enter and exit register identically, with a zero dwell and transition flag 3.
                // The geofence reports both transitions, and onNowEvent tells them apart by
                // condition.
                GeofenceManager.getInstance().addGeofence(context, this.darg1, this.darg2,
                        super.startTime, this.recipeId, 5, 0, 3);
            }
            else if( 1 == this.condition ) {
                NowServiceLog.logDebug("AddGeoFence RecipeId:" + this.recipeId
                            + " cond:EXIT distance:" + super.startTime + " lati:" + this.darg1
                            + " long:" + this.darg2);
                GeofenceManager.getInstance().addGeofence(context, this.darg1, this.darg2,
                        super.startTime, this.recipeId, 5, 0, 3);
            }
            else if( 3 == this.condition ) {
                NowServiceLog.logDebug("AddGeoFence RecipeId:" + this.recipeId + " cond:DWELL distance:" + super.startTime + " lati:" + this.darg1 + " long:" + this.darg2 + " time(\u79d2):" + super.endTime);
                // The radius is in metres as for enter and exit; the dwell time is in seconds and
                // the loitering delay in milliseconds, so 300 s becomes 300000 ms.
                GeofenceManager.getInstance().addGeofence(context, this.darg1, this.darg2, super.startTime, this.recipeId, 5, ((int) (1000 * super.endTime)), 7);
            }
        }

        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    void sendStopValue( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);
        // Resetting kind to 0 lets the next sendConditionUpdateValue register again. The removal
        // blocks until the manager's worker finishes.
        this.kind = 0;
        this.active = false;
        GeofenceManager.getInstance().removeGeofence(context, this.recipeId);

        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    boolean isActiveValue() {
        return this.active;
    }

    @Override
    void deactivateValue( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);

        // Deactivation is the same as a stop, including the blocking removal.
        this.sendStopValue(context);

        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    void sendConditionValue(Context context) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);

        // Same path as an update, so a second call while in kind 1 does nothing.
        this.sendConditionUpdateValue(context);

        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    public int getKind() {
        // This returns the value written by setKind, not the monitor state in kind.
        return this.condition;
    }

}
