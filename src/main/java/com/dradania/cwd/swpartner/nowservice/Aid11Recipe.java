/*
 * Builds the outgoing wear messages for a recipe with aid 11 and tracks whether it is active. The
 * recipeId, listener, condition, darg1 and active fields come from RecipeBase, and setCond and
 * setDarg1 fill the values that the condition and condition-update sends carry. Each send method
 * builds one JSON object, wraps it in a one-element array, casts the context to
 * SmartPlusNowService and broadcasts the UTF-8 bytes, then sets active to false. Only onNowEvent
 * can set active back to true, from the success flag it receives, while deactivateValue clears it
 * without sending anything.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recipe for aid 11. Same layout as the other aid recipes: a one-element JSON array sent as UTF-8
 * to the wear path, with nowmsg 7, 3, 9 or 6 depending on the method.
 */
public class Aid11Recipe extends RecipeBase {
	/**
	 * The context argument is not stored; each send method uses the context passed to that call.
	 */
	public Aid11Recipe(Context context, int recipeId,
			RecipeListener listener) {
		this.recipeId = recipeId;
		this.listener = listener;
	}

	@Override
	int getAid() {
		return 11;
	}

	/**
	 * The value is kept until the next call and goes out with every later condition or
	 * condition-update send.
	 */
	void setDarg1(double value) {
		this.darg1 = value;
	}

	void setCond(int value) {
		this.condition = value;
	}

	@Override
	void sendMessage(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		JSONObject json = new JSONObject();
		JSONArray array;
		try {
			json.put("nowmsg", 7);
			json.put("recipeid", this.recipeId);
			json.put("aid", 11);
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
			// A null context fails at the broadcast call and is logged here instead of thrown.
			e.printStackTrace();
		}
		// This runs after the try block, so active is cleared even when building or broadcasting
		// the message failed.
		this.active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	@Override
	public void onNowEvent(Context context, int type, int subType,
			boolean success, long arg1, long arg2,
			double darg1, double darg2) {
		// The event args are ignored; only success is kept and forwarded.
		this.active = success;
		// With no listener the event still updates active but is reported to no one.
		if (listener != null)
			listener.onRecipeEvent(context, recipeId, 11,
					success, 0L, 0L, 0.0D, 0.0D);
	}

	@Override
	int getRecipeIdValue() {
		return recipeId;
	}

	/**
	 * The payload matches sendConditionValue except that nowmsg is 3 there instead of 9; both
	 * carry cond and darg1.
	 */
	@Override
	void sendConditionUpdateValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		try {
			JSONObject json = new JSONObject();
			json.put("nowmsg", 3);
			json.put("recipeid", recipeId);
			json.put("aid", 11);
			// cond and darg1 are the values last given to setCond and setDarg1.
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

	@Override
	void sendStopValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		try {
			JSONObject json = new JSONObject();
			json.put("nowmsg", 6);
			json.put("recipeid", recipeId);
			json.put("aid", 11);
			JSONArray array = new JSONArray();
			array.put(json);
			// For recipe id 5 this gives a one-element array such as
			// [{"nowmsg":6,"recipeid":5,"aid":11}].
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
		// Stop clears active even if the broadcast failed.
		this.active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	@Override
	boolean isActiveValue() {
		// Reads the flag only and sends nothing, so it reflects the last event, send or
		// deactivation.
		return active;
	}

	@Override
	void deactivateValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		// Clears active without a broadcast, so unlike sendStopValue no stop message goes to the
		// wear side.
		this.active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	@Override
	void sendConditionValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		try {
			JSONObject json = new JSONObject();
			json.put("nowmsg", 9);
			json.put("recipeid", recipeId);
			json.put("aid", 11);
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
		// Sending the condition also marks the recipe inactive.
		this.active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}
}
