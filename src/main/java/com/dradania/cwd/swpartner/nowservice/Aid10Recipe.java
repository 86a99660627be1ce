/*
 * Handles recipes with aid 10. It sends JSON control messages toward the wearable and keeps the
 * activity start time and step count from a successful event. Each send method builds a
 * one-element JSON array with nowmsg, recipeid and aid, plus cond and darg1 for the two condition
 * messages. It encodes the array as UTF-8, broadcasts it through SmartPlusNowService on the towear
 * path, then clears active. onNowEvent sets active from the event result and notifies the
 * listener, and that is the only place the stored start time and step count change.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Aid10Recipe extends RecipeBase {
	/**
	 * Holds arg1 of the last successful event and stays 0 until one arrives while a listener is
	 * set.
	 */
	private long activityStartTime = 0L;

	private long stepCount = 0L;

	/**
	 * The context argument is not used; recipeId and listener fill inherited fields that every
	 * message and callback reads.
	 */
	public Aid10Recipe(Context context, int recipeId,
			RecipeListener listener) {
		this.recipeId = recipeId;
		this.listener = listener;
	}

	@Override
	int getAid() {
		return 10;
	}

	/**
	 * setDarg1 and setCond only store values; they go out when sendConditionValue or
	 * sendConditionUpdateValue builds its message.
	 */
	public void setDarg1(double value) {
		this.darg1 = value;
	}

	public void setCond(int value) {
		this.condition = value;
	}

	@Override
	void sendMessage(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		JSONObject json = new JSONObject();
		JSONArray array;
		// The context must be a SmartPlusNowService: a null context ends in a caught
		// NullPointerException that is only printed, while another Context type throws
		// ClassCastException to the caller.
		try {
			json.put("nowmsg", 7);
			json.put("recipeid", recipeId);
			json.put("aid", 10);
			array = new JSONArray();
			array.put(json);
			String str = array.toString();
			((SmartPlusNowService) context).broadcastMessage(
					"/messageApi/nowmsg/towear/", str.getBytes("UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// Cleared after the try, so isActiveValue reports false after any send, even a failed one.
		this.active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	@Override
	public void onNowEvent(Context context, int type, int subType,
			boolean success, long arg1, long arg2,
			double darg1, double darg2) {
		// active follows success whether or not a listener is set.
		this.active = success;
		// Without a listener, even a successful event leaves activityStartTime and stepCount
		// unchanged.
		if (listener != null) {
			if (this.active) {
				this.activityStartTime = arg1;
				this.stepCount = arg2;
				NowServiceLog
						.logDebug(" === A10 success . activity startTime : "
								+ this.activityStartTime + " . step in Activity : "
								+ this.stepCount);
			}
			// The listener gets aid 10 and the success flag with zeroed arguments; the stored
			// values are read through getStartTime and getStepCount.
			listener.onRecipeEvent(context, recipeId, 10, success,
					0L, 0L, 0.0D, 0.0D);
		}
	}

	@Override
	int getRecipeIdValue() {
		return recipeId;
	}

	@Override
	void sendConditionUpdateValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		JSONObject json = new JSONObject();
		JSONArray array;
		try {
			json.put("nowmsg", 3);
			json.put("recipeid", recipeId);
			json.put("aid", 10);
			// cond and darg1 are the last values given to setCond and setDarg1.
			json.put("cond", this.condition);
			json.put("darg1", this.darg1);
			array = new JSONArray();
			array.put(json);
			String str = array.toString();
			((SmartPlusNowService) context)
					.broadcastMessage(
							"/messageApi/nowmsg/towear/",
							str.getBytes("UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		this.active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	@Override
	void sendStopValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		JSONObject json;
		JSONArray array;
		try {
			json = new JSONObject();
			json.put("nowmsg", 6);
			json.put("recipeid", recipeId);
			json.put("aid", 10);
			array = new JSONArray();
			array.put(json);
			String str = array.toString();
			((SmartPlusNowService) context).broadcastMessage(
					"/messageApi/nowmsg/towear/",
					str.getBytes("UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		this.active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	@Override
	boolean isActiveValue() {
		return active;
	}

	public long getStartTime() {
		return this.activityStartTime;
	}

	@Override
	void deactivateValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		// Only clears the local flag; unlike the send methods, nothing is broadcast.
		this.active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	public long getStepCount() {
		return this.stepCount;
	}

	@Override
	void sendConditionValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		try {
			JSONObject json = new JSONObject();
			// Same payload as sendConditionUpdateValue except that nowmsg is 9 instead of 3.
			json.put("nowmsg", 9);
			json.put("recipeid", recipeId);
			json.put("aid", 10);
			json.put("cond", this.condition);
			json.put("darg1", this.darg1);
			JSONArray array = new JSONArray();
			array.put(json);
			String str = array.toString();
			((SmartPlusNowService) context).broadcastMessage(
					"/messageApi/nowmsg/towear/",
					str.getBytes("UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		this.active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}
}
