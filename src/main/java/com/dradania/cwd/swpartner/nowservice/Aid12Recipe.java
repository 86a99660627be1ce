/*
 * Handles recipes with aid 12 the same way. Each send method wraps one JSON object with nowmsg,
 * recipeid and aid in an array, encodes it as UTF-8, broadcasts it through SmartPlusNowService on
 * the towear path, then clears active. The two condition messages also carry arg1 from the
 * inherited startTime field and darg2 from setDarg2. onNowEvent keeps the event's arg1 in
 * startTime6, which getStartTime returns, and forwards the result to the listener.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Aid12Recipe extends RecipeBase 
{
	/**
	 * Holds arg1 of the last successful event; a failed event leaves the previous value in place,
	 * and it starts at 0.
	 */
	private long startTime6 = 0L;
    
    /**
     * The context argument is not used; recipeId and listener fill inherited fields read by every
     * message and callback.
     */
    public Aid12Recipe(Context context, int recipeId, RecipeListener listener)
    {
        this.recipeId = recipeId;
        this.listener = listener;
    }

    //Provides Aid for this recipe
    @Override
    int getAid()
    { 
        return 12; 
    }
    
    //Sets darg2
    void setDarg2(double value)
    {
        // The stored value goes out as darg2 in both condition messages, nowmsg 3 and 9.
        this.darg2 = value;
    }
    
    //Sends this message
    @Override
    void sendMessage(Context srvObj)
    {
    	NowServiceLog.logExit("RecipeID:" + recipeId);
        try
        {
            // The cast below requires a SmartPlusNowService: a null context is caught as
            // NullPointerException and only printed, while another Context type throws
            // ClassCastException to the caller.
            JSONObject element = new JSONObject();
            element.put("nowmsg", 7);
            element.put("recipeid", recipeId); 			// set recipe id
            element.put("aid", 12); 				// set aid
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(element);
            String messageText = jsonArray.toString();
            ((SmartPlusNowService)srvObj).broadcastMessage("/messageApi/nowmsg/towear/", messageText.getBytes("UTF-8"));
        }
        catch(JSONException e) 
        { 
        	e.printStackTrace();
        }
        catch(UnsupportedEncodingException e1) 
        {
        	e1.printStackTrace();
        }
        catch(NullPointerException e1) 
        {
        	e1.printStackTrace();
        }
        // Cleared after the try, so a failed send still leaves the recipe inactive.
        active = false;
        NowServiceLog.logEnter("RecipeID:" + recipeId);
    }

    //Called each onNowEvent
    @Override
    public void onNowEvent(Context context, int type, int subType, boolean success,
            long arg1, long arg2, double darg1, double darg2)
    {
        // active mirrors success before the listener check, so it is updated even when no listener
        // is set.
        active = success;
        if(active) //Triggered
        {
            // Unlike Aid10Recipe, the value is stored whether or not a listener is set.
            startTime6 = arg1;
        }
        // The listener receives aid 12 and the active flag with every numeric argument zeroed;
        // callers read the start time through getStartTime.
        if(listener != null)
            listener.onRecipeEvent(context, recipeId, 12, active, 0, 0, 0, 0);
    }

    @Override
    int getRecipeIdValue()
    {
        return recipeId;
    }

    @Override
    void sendConditionUpdateValue(Context srvObj)
    {
    	NowServiceLog.logExit("RecipeID:" + recipeId);
        try
        {
            JSONObject element = new JSONObject();
            element.put("nowmsg", 3);
            element.put("recipeid", recipeId); 			// set recipe id
            element.put("aid", 12); 				// set aid
            // arg1 is read from the inherited startTime field; startTime6 is kept separately and
            // is not sent.
            element.put("arg1", startTime);
            element.put("darg2", darg2);
                 
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(element);
            String messageText = jsonArray.toString();
            ((SmartPlusNowService)srvObj).broadcastMessage("/messageApi/nowmsg/towear/", messageText.getBytes("UTF-8"));
        }
        catch(JSONException e) 
        { 
        	e.printStackTrace(); 
        }
        catch(UnsupportedEncodingException e1) 
        { 
        	e1.printStackTrace();
        }
        catch(NullPointerException e1) 
        {
        	e1.printStackTrace();
        }
        active = false;
        NowServiceLog.logEnter("RecipeID:" + recipeId);
    }

    @Override
    void sendStopValue(Context srvObj)
    {
    	NowServiceLog.logExit("RecipeID:" + recipeId);
        try
        {
            JSONObject element = new JSONObject();
            // The stop message carries only the ids and no arguments.
            element.put("nowmsg", 6);
            element.put("recipeid", recipeId); 			// set recipe id
            element.put("aid", 12); 				// set aid
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(element);
            String messageText = jsonArray.toString();
            ((SmartPlusNowService)srvObj).broadcastMessage("/messageApi/nowmsg/towear/", messageText.getBytes("UTF-8"));
        }
        catch(JSONException e) 
        { 
        	e.printStackTrace(); 
        }
        catch(UnsupportedEncodingException e1) 
        {
        	e1.printStackTrace();
        }
        catch(NullPointerException e1) 
        {
        	e1.printStackTrace();
        }
        active = false;
        NowServiceLog.logEnter("RecipeID:" + recipeId);
    }

    @Override
    boolean isActiveValue()
    {
        return active;
    }
    
    /**
     * Returns arg1 of the last successful event, or 0 before any has arrived.
     */
    public long getStartTime() 
    {
        return startTime6;
    }
    
    @Override
    void deactivateValue(Context srvObj)
    {
    	NowServiceLog.logExit("RecipeID:" + recipeId);
        // Only clears the local flag; nothing is broadcast.
        active = false;
        NowServiceLog.logEnter("RecipeID:" + recipeId);
    }

    @Override
    void sendConditionValue(Context srvObj)
    {
    	NowServiceLog.logExit("RecipeID:" + recipeId);
        try
        {
            JSONObject element = new JSONObject();
            // Identical to sendConditionUpdateValue apart from nowmsg 9 in place of 3.
            element.put("nowmsg", 9);
            element.put("recipeid", recipeId); 			// set recipe id
            element.put("aid", 12); 				// set aid
            element.put("arg1", startTime);
            element.put("darg2", darg2);
            JSONArray array_JSON = new JSONArray();
            array_JSON.put(element);
            String messageText = array_JSON.toString();
            ((SmartPlusNowService)srvObj).broadcastMessage("/messageApi/nowmsg/towear/", messageText.getBytes("UTF-8"));
        }
        catch(JSONException e) 
        {
           e.printStackTrace(); 
        }
        catch(UnsupportedEncodingException e1) 
        {
            e1.printStackTrace();
        }
        catch(NullPointerException e1) 
        {
       	 	e1.printStackTrace();
        }
        active = false;
        NowServiceLog.logEnter("RecipeID:" + recipeId);
    }
    
}
