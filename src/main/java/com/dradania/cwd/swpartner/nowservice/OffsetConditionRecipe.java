package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * A13 Offset condition recipe 
 */
public class OffsetConditionRecipe extends RecipeBase {

	/**
	 * Holds the id of the last active event; an inactive event leaves it unchanged.
	 */
	private long	eventTime = 0;	///< Event time
	
	/**
	 * Only the recipe id and listener are stored; the context is not kept.
	 */
	public OffsetConditionRecipe(Context context, int recipeId, RecipeListener listener) {
		this.recipeId = recipeId;
		this.listener = listener;
	}
	
	/**
	 * The same value is sent as "aid" in every message built below.
	 */
	@Override
	int getAid() {
		return 13;
	}
	
	/*
	 * Set trigger conditions.
	 */
	public void setCondition(int condition) {
		this.condition = condition;
	}

	/*
	 * Make the recipe inactive, and transmit the request message to the wearable.
	 * 
	 * [Parameter]
	 * context		Context
	 */
	@Override
	void sendMessage(Context context) {
		NowServiceLog.logExit("RecipeID:" + this.recipeId);
		try {
			// The payload is a one-element JSON array holding this object, sent as UTF-8 bytes.
			JSONObject obj = new JSONObject();
			obj.put("nowmsg", 7);
			obj.put("recipeid", this.recipeId);
			obj.put("aid", 13);
			JSONArray a = new JSONArray(); 
			a.put(obj);
			String json = a.toString();

			((SmartPlusNowService) context).broadcastMessage("/messageApi/nowmsg/towear/", json.getBytes("UTF-8"));	
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			// A null context ends here: nothing is sent, but the recipe is still made inactive
			// below.
			e.printStackTrace();
		}

		// Cleared whether or not the broadcast succeeded.
		this.active = false;
		NowServiceLog.logEnter("RecipeID:" + this.recipeId);
	}

	/*
	 * @see RecipeBase#onNowEvent
	 */
	@Override
	public void onNowEvent(Context context, int eventId, int activityId, boolean active, long id, long value, double lati, double longi) {
		// The active flag always follows the event, while eventTime changes only on an active
		// event.
		this.active = active;
		if (this.active) {
			this.eventTime = id;
		}

		if (listener != null) {
			// Only the active flag is forwarded; value and coordinates go out as zero.
			listener.onRecipeEvent(context, this.recipeId, 13, active, 0, 0, 0.0, 0.0);
		}
	}

	/*
	 * @see RecipeBase#getRecipeIdValue
	 */
	@Override
	int getRecipeIdValue() {
		return recipeId;
	}

	/*
	 * Set the offset time.
	 * 
	 * [Parameter]
	 * value		offset 1-8 / -4h, -3h, -2h, -1h, -30min, -20min, -10min, 0
	 */
	public void setOffset(int value) {
		// Maps the index to seconds, e.g. 5 gives -30*60 = -1800 and 1 gives -14400. Values
		// outside 1-8 leave startTime unchanged.
		switch(value) {
		case 1:	this.startTime = -4*60*60; break;
		case 2:	this.startTime = -3*60*60; break;
		case 3:	this.startTime = -2*60*60; break;
		case 4:	this.startTime = -1*60*60; break;
		case 5:	this.startTime = -30*60; break;
		case 6:	this.startTime = -20*60; break;
		case 7:	this.startTime = -10*60; break;
		case 8:	this.startTime = 0; break;
		default: break;
		}
	}

	
	/*
	 * Reset the activation state and transmit the condition and offset to the wearable.
	 * 
	 * [Parameter]
	 * context		Context
	 */
	@Override
	void sendConditionUpdateValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + this.recipeId);
		try {
			JSONObject obj = new JSONObject();
			obj.put("nowmsg", 3);
			obj.put("recipeid", this.recipeId);
			obj.put("aid", 13);
			obj.put("cond", this.condition);
			// startTime is in seconds here, as set by setOffset.
			obj.put("arg1", this.startTime);
			JSONArray a = new JSONArray(); 
			a.put(obj);
			String json = a.toString();

			((SmartPlusNowService) context).broadcastMessage("/messageApi/nowmsg/towear/", json.getBytes("UTF-8"));	
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		// Sending new conditions always starts the recipe inactive until the next event.
		this.active = false;
		NowServiceLog.logEnter("RecipeID:" + this.recipeId);
	}

	/*
	 * Make the recipe inactive, and transmit the stop request to the wearable.
	 * 
	 * [Parameter]
	 * context		Context
	 */
	@Override
	void sendStopValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + this.recipeId);
		try {
			JSONObject obj = new JSONObject();
			obj.put("nowmsg", 6);
			obj.put("recipeid", this.recipeId);
			obj.put("aid", 13);
			JSONArray a = new JSONArray(); 
			a.put(obj);
			String json = a.toString();

			((SmartPlusNowService) context).broadcastMessage("/messageApi/nowmsg/towear/", json.getBytes("UTF-8"));	
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		this.active = false;
		NowServiceLog.logEnter("RecipeID:" + this.recipeId);
	}

	/*
	 * @see RecipeBase#isActiveValue
	 */
	@Override
	boolean isActiveValue() {
		return this.active;
	}

	/*
	 * Get the event time.
	 * 
	 * [Return value]
	 * Event time
	 */
	public long getEventTime() {
		return eventTime;
	}

	/*
	 * Inactive the recipe.
	 * 
	 * [Parameter]
	 * context		Context
	 */
	@Override
	void deactivateValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + this.recipeId);
		this.active = false;
		NowServiceLog.logEnter("RecipeID:" + this.recipeId);
	}

	/*
	 * Get trigger conditions.
	 * 
	 * [Return value]
	 * Trigger conditions
	 */
	public int getCondition() {
		return this.condition;
	}

	/*
	 * Reset the activation state and transmit the condition request to the wearable.
	 * 
	 * [Parameter]
	 * context		Context
	 */
	@Override
	void sendConditionValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + this.recipeId);
		try {
			JSONObject obj = new JSONObject();
			obj.put("nowmsg", 9);
			obj.put("recipeid", this.recipeId);
			obj.put("aid", 13);
			obj.put("cond", this.condition);
			obj.put("arg1", this.startTime);
			JSONArray a = new JSONArray(); 
			a.put(obj);
			String json = a.toString();

			((SmartPlusNowService) context).broadcastMessage("/messageApi/nowmsg/towear/", json.getBytes("UTF-8"));	
		} catch (JSONException e) {
				e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		this.active = false;
		NowServiceLog.logEnter("RecipeID:" + this.recipeId);
	}

	/*
	 * Get the event time.
	 * 
	 * [Return value]
	 * Event time
	 */
	public long getActivityTime() {
		// Returns the same value as getEventTime.
		return eventTime;
	}
}
