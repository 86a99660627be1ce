package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * A20 activity recipe
 */
public class ActivityRecipe extends RecipeBase {

	/**
	 * Both fields change only on an active event, and only while a listener is set.
	 */
	private long activityStartTime = 0;   ///< Activity start time
	private long stepCount = 0;           ///< Number of step in activity

	public ActivityRecipe(Context context, int recipeId, RecipeListener listener) {
		this.recipeId = recipeId;
		this.listener = listener;
	}

	@Override
	int getAid() {
		// The same value is sent as "aid" in every message built below.
		return 20;
	}

	/*
	 * Set the trigger condition.
	 * 
	 * [Parameter]
	 * condition		Trigger condition
	 */
	void setCondition(int condition) {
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
		// The payload is a one-element JSON array holding this object, sent as UTF-8 bytes.
		try {
			JSONObject obj = new JSONObject();
			obj.put("nowmsg", 7);
			obj.put("recipeid", this.recipeId);
			obj.put("aid", 20);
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
		// The active flag always follows the event, even when no listener is set.
		this.active = active;

		if (listener != null) {
			// Without a listener, start time and step count keep their earlier values.
			if (this.active){
				// The event id carries the activity start and value carries the step count.
				this.activityStartTime = id;
				this.stepCount = value;
				NowServiceLog.logDebug(" === A20 success . activity startTime : " + this.activityStartTime + " . step in Activity : " + this.stepCount);
			}
			// Only the active flag is forwarded; step count and start time are read through the
			// getters.
			listener.onRecipeEvent(context, this.recipeId, 20, this.active, 0, 0, 0.0, 0.0);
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
	 * value		Offset time
	 */
	void setOffset(int value) {
		// Stored as given and sent unchanged as arg1.
		this.startTime = value;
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
			obj.put("aid", 20);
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

		// Sending new conditions always starts the recipe inactive until the next event.
		this.active = false;
		NowServiceLog.logEnter("RecipeID:" + this.recipeId);
	}

	/*
	 * Make recipe inactive, and transmit the stop message to the wearable.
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
			obj.put("aid", 20);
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

		// Cleared whether or not the broadcast succeeded.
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
	 * Get the activity start time.
	 * 
	 * [Return value]
	 * Activity start time
	 */
	public long getActivityStartTime() {
		return activityStartTime;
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
	 * Get the step count in activity.
	 * 
	 * [Return value]
	 * Current step count in activity
	 */
	public long getStepCount() {
		return this.stepCount;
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
			obj.put("aid", 20);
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

		// Cleared whether or not the broadcast succeeded.
		this.active = false;
		NowServiceLog.logEnter("RecipeID:" + this.recipeId);
	}
}
