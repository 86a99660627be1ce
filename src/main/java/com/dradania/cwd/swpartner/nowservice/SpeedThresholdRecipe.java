/*
 * Compares the speed of each location update with a km/h threshold in darg1 and reports changes of
 * state to the listener. onData only evaluates while kind is 1, which sendConditionUpdateValue and
 * sendConditionValue set; sendStopValue and deactivateValue set 0, and sendMessage sets 2.
 * Condition 1 is active above the threshold, any other condition at or below it, and an event
 * fires only when active flips. Entering kind 1 from any other kind broadcasts code 1007 and
 * leaving 1 broadcasts 1008, with context cast to SmartPlusNowService.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

public class SpeedThresholdRecipe  extends RecipeBase {

    /**
     * Counts updates since the last stop; here it is only incremented and reset.
     */
    private long updateCount;

    public SpeedThresholdRecipe(Context context, int recipeId, RecipeListener listener) {
        this.updateCount = 0;
        this.recipeId = recipeId;
        this.listener = listener;
        this.kind = 0;
        this.updateCount = 0;
    }

    @Override
    int getAid() {
        return 7;
    }

    void setThreshold( double threshold ) {
        this.darg1 = threshold;
    }

    void setCondition(int condition) {
        this.condition = condition;
    }

    @Override
    void sendMessage( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);
        if( 1 == this.kind ) {
            ((SmartPlusNowService) context).broadcastCode(1008);
        }

        // kind 2 halts evaluation until the condition is sent again, and 1008 is broadcast only
        // when leaving kind 1.
        this.kind = 2;
        this.active = false;
        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    public void onData( Context context, double latitude, double longitude, double altitude, float range, float speed, long time ) {
        NowServiceLog.logDebug();

        ++updateCount;

        NowServiceLog.logVerbose("Spd\uff1a"+ 3600f * speed / 1000f +"km/h threshold:" + this.darg1 + "km/h");

        if( 1 == kind ) {
            // speed is converted from m/s to km/h
            if( 3600 * speed / 1000f > (float) darg1 ) {
                if( 1 == condition ) {
                    if( active == false ) {
                        active = true;
                        listener.onRecipeEvent(context, recipeId, 7, active, 0, 0, 0, 0);
                    }
                }
                else {
                    // For conditions other than 1, being above the threshold ends the active
                    // state.
                    if (active) {
                        active = false;
                        listener.onRecipeEvent(context, recipeId, 7, active, 0, 0, 0, 0);
                    }
                }
            }
            else {
                if( 1 == condition ) {
                    if( active ) {
                        active = false;
                        listener.onRecipeEvent(context, recipeId, 7, active, 0, 0, 0, 0);
                    }
                }
                else {
                    if( active == false ) {
                        active = true;
                        listener.onRecipeEvent(context, recipeId, 7, active, 0, 0, 0, 0);
                    }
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
        // Clearing active first means the first matching update after a start or restart is
        // reported as a fresh true event.
        this.active = false;
        if( 1 != kind ) {
            ((SmartPlusNowService) context).broadcastCode(1007);
        }
        kind = 1;
        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    void sendStopValue( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);
        if( 1 == this.kind ) {
            ((SmartPlusNowService) context).broadcastCode(1008);
        }

        this.kind = 0;
        this.active = false;
        this.updateCount = 0;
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
