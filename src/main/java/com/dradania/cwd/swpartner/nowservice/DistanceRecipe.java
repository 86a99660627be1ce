/*
 * Adds up the distance between successive location fixes in kilometres and tells the listener when
 * it passes the threshold held in darg1. onData does the counting, but it only compares against
 * the threshold while kind is 1. sendConditionUpdateValue and sendConditionValue set kind to 1;
 * sendStopValue, deactivateValue and sendMessage set it back to 0. Condition 1 compares the total
 * since the last stop, and any other condition compares a leg distance that restarts at zero after
 * each event. Moving from kind 0 to 1 broadcasts code 1007 and leaving 1 broadcasts 1008, so
 * context must be a SmartPlusNowService.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;
import android.location.Location;

public class DistanceRecipe  extends RecipeBase {

    /**
     * Counts the fixes seen since the last stop. The first fix only records a starting point and
     * adds no distance.
     */
    private long updateCount;
    private double regularDistance;
    private double totalDistance;
    private double lastLatitude;
    private double lastLongitude;

    public DistanceRecipe(Context context, int recipeId, RecipeListener listener) {
        this.updateCount = 0;
        this.recipeId = recipeId;
        this.listener = listener;
        this.kind = 0;
    }

    @Override
    int getAid() {
        return 6;
    }

    void setThreshold(double threshold) {
        this.darg1 = threshold;
    }

    void setCondition(int condition) {
        this.condition = condition;
    }

    @Override
    void sendMessage( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);
        if( 1 == kind ) {
            ((SmartPlusNowService) context).broadcastCode(1008);
        }
            kind = 0;
            active = false;
        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    public void onData( Context context, double latitude, double longitude, double altitude, float range, float speed, long time ) {
        NowServiceLog.logDebug();
        float distance[] = null;
        distance = new float[3];
        // sendStopValue zeroes updateCount, so the first fix after a restart becomes the new
        // starting point instead of being measured from the last position before the stop.
        ++updateCount;
        if( 1 == updateCount ) {
            totalDistance = 0;
            regularDistance = 0;
        }
        else {
            // distanceBetween writes metres into distance[0]. Dividing by 1000 gives kilometres,
            // so a 250 m step adds 0.25 to both sums.
            Location.distanceBetween(lastLatitude, lastLongitude, latitude, longitude, distance);
            totalDistance += (double) (distance[0] / 1000f);
            regularDistance += (double) (distance[0] / 1000f);
        }

        lastLatitude = latitude;
        lastLongitude = longitude;
        NowServiceLog.logDebug( "TotalDistance : " + totalDistance + ""
                + " RegularlyDistance : " + regularDistance + " target : " + ((float) darg1) );

        if( 1 == kind ) {
            if( 1 == condition ) {
                // The total is not reset here, so once it passes the threshold every later fix
                // reports the event again.
                if( ((float) darg1) < totalDistance ) {
                    active = true;
                    listener.onRecipeEvent(context, recipeId, 6, active, 0, 0, 0, 0);
                }
            }
            else {
                if( ((float)darg1) < regularDistance) {
                    active = true;
                    listener.onRecipeEvent(context, recipeId, 6, active, 0, 0, 0, 0);
                    // Restarting the leg after each event means that with a threshold of 1.0 an
                    // event comes roughly once per kilometre travelled.
                    regularDistance = 0.0;
                }
            }
        }
    }

    @Override
    int getRecipeIdValue() {
        return this.recipeId;
    }

    @Override
    void sendConditionUpdateValue( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);
        if( kind == 0 ) {
            ((SmartPlusNowService) context).broadcastCode(1007);
        }
        kind = 1;
        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    void sendStopValue( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);
        if( 1 == kind ) {
            ((SmartPlusNowService) context).broadcastCode(1008);
        }
        kind = 0;
        updateCount = 0;
        active = false;
        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    boolean isActiveValue() {
        return this.active;
    }

    @Override
    void deactivateValue( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);

        this.sendStopValue(context);

        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    void sendConditionValue( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);
        this.sendConditionUpdateValue(context);
        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

}
