/*
 * Forwards one recipe's condition to the wearable and relays the wearable's result to the
 * listener, with no evaluation on the phone. Each control call builds a one-object JSON array with
 * nowmsg, recipeid and aid 8, encodes it as UTF-8 and broadcasts it on the towear path through the
 * SmartPlusNowService that context must be. The codes are 3 for a condition update, 9 for sending
 * the condition, 6 for stop and 7 for sendMessage. Every send clears active whether or not it
 * succeeded. Results come back through onNowEvent, which sets active and notifies the listener.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WearNotifyRecipe  extends RecipeBase {

    public WearNotifyRecipe(Context context, int recipeId, RecipeListener listener) {
        this.recipeId = recipeId;
        this.listener = listener;
    }

    @Override
    int getAid() {
        return 8;
    }

    /**
     * darg1 goes to the wearable unchanged in the condition messages.
     */
    void setThreshold( double threshold ) {
        this.darg1 = threshold;
    }

    void setCondition( int condition ) {
        this.condition = condition;
    }

    @Override
    void sendMessage( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);

        try {
            JSONObject object = new JSONObject();
            // Failures inside the try, whether JSON, encoding or a null pointer, are printed and
            // swallowed; active is still cleared after them.
            object.put("nowmsg", 7);
            object.put("recipeid", this.recipeId);
            object.put("aid", 8);
            JSONArray array = new JSONArray();
            array.put(object);
            String json = array.toString();
            SmartPlusNowService service = (SmartPlusNowService) context;
            service.broadcastMessage("/messageApi/nowmsg/towear/", json.getBytes("UTF-8"));
        }
        catch( JSONException e ) {
            e.printStackTrace();
        }
        catch( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        catch( NullPointerException e ) {
            e.printStackTrace();
        }

        this.active = false;

        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    public void onNowEvent(Context context, int eventRecipeId, int eventAid, boolean eventActive, long eventValue1, long eventValue2, double extraValue1, double extraValue2) {
        // The incoming recipe id and aid are not checked. The listener always gets this recipe's
        // id, aid 8 and zero values.
        this.active = eventActive;

        if( this.listener != null ) {
            this.listener.onRecipeEvent(context, this.recipeId, 8, this.active, 0, 0, 0, 0);
        }
    }

    @Override
    int getRecipeIdValue() {
        return this.recipeId;
    }

    @Override
    void sendConditionUpdateValue( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);
        try {
            JSONObject object = new JSONObject();
            object.put("nowmsg", 3);
            object.put("recipeid", this.recipeId);
            object.put("aid", 8);
            object.put("cond", this.condition);
            // The update (3) and the initial send (9) carry the same cond and darg1 fields; only
            // the nowmsg code differs.
            object.put("darg1", this.darg1);
            JSONArray array = new JSONArray();
            array.put(object);
            String json = array.toString();
            SmartPlusNowService service = (SmartPlusNowService) context;
            service.broadcastMessage("/messageApi/nowmsg/towear/", json.getBytes("UTF-8"));
        }
        catch( JSONException e ) {
            e.printStackTrace();
        }
        catch( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        catch( NullPointerException e ) {
            e.printStackTrace();
        }

        this.active = false;

        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    void sendStopValue( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);

        try {
            JSONObject object = new JSONObject();
            object.put("nowmsg", 6);
            object.put("recipeid", this.recipeId);
            object.put("aid", 8);
            JSONArray array = new JSONArray();
            array.put(object);
            String json = array.toString();
            SmartPlusNowService service = (SmartPlusNowService) context;
            service.broadcastMessage("/messageApi/nowmsg/towear/", json.getBytes("UTF-8"));
        }
        catch( JSONException e ) {
            e.printStackTrace();
        }
        catch( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        catch( NullPointerException e ) {
            e.printStackTrace();
        }

        this.active = false;

        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    boolean isActiveValue() {
        return this.active;
    }

    @Override
    void deactivateValue( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);
        // Only local state changes here; unlike sendStopValue, nothing is sent to the wearable.
        this.active = false;

        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

    @Override
    void sendConditionValue( Context context ) {
        NowServiceLog.logExit("RecipeID:" + this.recipeId);

        try {
            JSONObject object = new JSONObject();
            object.put("nowmsg", 9);
            object.put("recipeid", this.recipeId);
            object.put("aid", 8);
            object.put("cond", this.condition);
            object.put("darg1", this.darg1);
            JSONArray array = new JSONArray();
            array.put(object);
            String json = array.toString();
            SmartPlusNowService service = (SmartPlusNowService) context;
            service.broadcastMessage("/messageApi/nowmsg/towear/", json.getBytes("UTF-8"));
        }
        catch( JSONException | UnsupportedEncodingException | NullPointerException e ) {
            e.printStackTrace();
        }

        this.active = false;

        NowServiceLog.logEnter("RecipeID:" + this.recipeId);
    }

}
