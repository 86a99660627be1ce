package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * A14 Dual offset condition recipe
 */
public class DualOffsetRecipe extends RecipeBase {

	/**
	 * Cleared to 0 whenever conditions are sent, so getEventTime reports 0 until an active event
	 * arrives.
	 */
	private long	eventTime = 0;			///< Event time
	
	public DualOffsetRecipe(Context context, int recipeId, RecipeListener listener) {
		this.recipeId = recipeId;
		this.listener = listener;
	}
	
	@Override
	int getAid() {
		return 14;
	}

	/*
	 * Set the first offset time.
	 * 
	 * [Parameter]
	 * value		offset
	 */
	public void setOffset(int value) {
		// Stored as given with no mapping, unlike setSecondOffset. The caller must pass the unit
		// the wearable expects.
		this.startTime = value;
	}

	/*
	 * Make the recipe inactive and transmit the request message to the wearable.
	 * 
	 * [Parameter]
	 * context		Context
	 */
	@Override
	void sendMessage(Context context) {
		NowServiceLog.logExit("RecipeID:" + this.recipeId);
		try {
			JSONObject obj = new JSONObject();
			obj.put("nowmsg", 7);
			obj.put("recipeid", this.recipeId);
			obj.put("aid", 14);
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
	 * @see RecipeBase#onNowEvent
	 */
	@Override
	public void onNowEvent(Context context, int eventId, int activityId, boolean active, long id, long value, double lati, double longi) {
		this.active = active;
		if (this.active) {
			this.eventTime = id;
		}

		if (listener != null) {
			// Only the active flag is forwarded; value and coordinates go out as zero.
			listener.onRecipeEvent(context, this.recipeId, 14, active, 0, 0, 0.0, 0.0);
		}
	}

	/*
	 * @see RecipeBase#getRecipeIdValue
	 */
	@Override
	int getRecipeIdValue() {
		return this.recipeId;
	}

	/*
	 * Set the trigger condition.
	 * 
	 * [Parameter]
	 * value		Trigger condition
	 */
	public void setCondition(int value) {
		this.condition = value;
	}

	/*
	 * Reset the activation state and transmit the condition and offsets to the wearable.
	 * 
	 * [Parameter]
	 * context		Context
	 */
	@Override
	void sendConditionUpdateValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + this.recipeId);
		// Cleared before sending, so an event time from earlier conditions is not reported after
		// the change.
		this.eventTime = 0;	// reset
		try {
			JSONObject obj = new JSONObject();
			obj.put("nowmsg", 3);
			obj.put("recipeid", this.recipeId);
			obj.put("aid", 14);
			obj.put("cond", this.condition);
			obj.put("arg1", this.startTime);
			// arg2 is the second offset in seconds from setSecondOffset.
			obj.put("arg2", this.endTime);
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
	 * Set the second offset time.
	 * 
	 * [Parameter]
	 * value		offset 1-8 / -4h, -3h, -2h, -1h, -30min, -20min, -10min, 0
	 */
	public void setSecondOffset(int value) {
		// Maps the index to seconds, e.g. 2 gives -3*60*60 = -10800 and 7 gives -600. Values
		// outside 1-8 leave endTime unchanged.
		switch(value) {
		case 1:	this.endTime = -4*60*60; break;
		case 2:	this.endTime = -3*60*60; break;
		case 3:	this.endTime = -2*60*60; break;
		case 4:	this.endTime = -1*60*60; break;
		case 5:	this.endTime = -30*60; break;
		case 6:	this.endTime = -20*60; break;
		case 7:	this.endTime = -10*60; break;
		case 8:	this.endTime = 0; break;
		default: break;
		}
	}

	/*
	 * Make the recipe inactive and transmit the stop request to the wearable.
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
			obj.put("aid", 14);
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
	 * Event time, or 0 if none was received
	 */
	public long getEventTime() {
		// Any value not above 0 is reported as 0, including a negative id.
		long ret = 0;
		if (0 < this.eventTime) {
			ret = this.eventTime;
		} else {
			NowServiceLog.logDebug(" is zero.");
		}
		return ret;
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
	 * Reset the activation state and transmit the condition request to the wearable.
	 * 
	 * [Parameter]
	 * context		Context
	 */
	@Override
	void sendConditionValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + this.recipeId);
		// Cleared before sending, as in sendConditionUpdateValue.
		this.eventTime = 0;	// reset
		try {
			JSONObject obj = new JSONObject();
			obj.put("nowmsg", 9);
			obj.put("recipeid", this.recipeId);
			obj.put("aid", 14);
			obj.put("cond", this.condition);
			obj.put("arg1", this.startTime);
			obj.put("arg2", this.endTime);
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
}
