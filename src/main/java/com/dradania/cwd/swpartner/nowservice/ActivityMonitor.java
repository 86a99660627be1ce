/*
 * Relays an activity-state watch between the listener and the wearable. The setters store a
 * condition and a step value in inherited fields. Each send method wraps fixed codes and those
 * fields into a one-element JSON array and broadcasts it as UTF-8 bytes on the towear message
 * path; onNowEvent takes the reply. Every send and deactivate call ends with active false, so the
 * watch shows active only from an onNowEvent with value true until the next of those calls. The
 * start time and step count of the last true event stay readable through the two getters.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行動モニター
 * 
 */

public class ActivityMonitor extends RecipeBase {

	/**
	 * Start time taken from arg1 of the last onNowEvent whose value was true; a false event leaves
	 * the old value in place.
	 */
	private long activityStartTime = 0;
	/**
	 * Step count from arg2 of that same event, returned by getStepCount.
	 */
	private long stepCount = 0;
	
	/**
	 * コンストラクタ
	 * 
	 * @param Context
	 *            コンテキスト
	 * 
	 * @param int
	 *            レシピID
	 * 
	 * @param RecipeListener
	 *            レシピイベントリスナ
	 */
	public ActivityMonitor(Context context, int recipeid, RecipeListener listener) {
		// The context is not kept; only the id and listener are stored, in the inherited fields
		// every send method reads.
		recipeId = recipeid;
		this.listener = listener;
	}

	@Override
	int getAid() {
		return 27;
	}

	/**
	 * 取得対象とする歩数
	 * 
	 * @param int
	 *            歩数
	 * 
	 * @例外 なし
	 */
	public void setInterval(int interval) {
		// The step target goes into the inherited startTime field, which the condition messages
		// send as arg1.
		this.startTime = interval;
	}

	@Override
	void sendMessage(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		// This message carries only code 7, the recipe id and the aid, with no condition fields.
		try {
			JSONObject jsonAid = new JSONObject();
			jsonAid.put("nowmsg", 7);
			jsonAid.put("recipeid", recipeId);
			jsonAid.put("aid", 27);

			JSONArray jsonMessage = new JSONArray();
			jsonMessage.put(jsonAid);

			String jsonMessageString = jsonMessage.toString();
			((SmartPlusNowService) context).broadcastMessage(
					"/messageApi/nowmsg/towear/",
					jsonMessageString.getBytes("UTF-8"));
		} catch (JSONException jsonex) {
			// JSON, encoding and null failures, such as a null context, are printed and swallowed,
			// so the flag below is still reset.
			jsonex.printStackTrace();
		} catch (UnsupportedEncodingException ecex) {
			ecex.printStackTrace();
		} catch (NullPointerException npex) {
			npex.printStackTrace();
		}
		// Cleared even when the broadcast failed.
		active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	@Override
	public void onNowEvent(Context context, int action, int target,
			boolean value, long arg1, long arg2, double arg3, double arg4) {
		//マッチ時に、startTimeとstepCountをonNowEventのパラメータから取り出す
		active = value;
		// active is taken from value before the listener check, so it updates even with no
		// listener, but the event data is only stored when a listener exists.
		if (null != listener) {
			if(active){
				activityStartTime = arg1;
				stepCount = arg2;
				NowServiceLog.logDebug(" === A27 success . activity startTime : " + activityStartTime + " . step in Activity : " + stepCount);
			}
			// The listener gets only the on/off state; start time and step count are not passed
			// and must be read through the getters.
			listener.onRecipeEvent(context, recipeId, 27, active, 0, 0, 0.0,
					0.0);
			
		}
	}

	@Override
	int getRecipeIdValue() {
		return recipeId;
	}

	/**
	 * 監視する行動状態
	 * 
	 * @param int
	 *            行動状態
	 * 
	 * @例外 なし
	 */
	public void setCondition(int condition) {
		this.condition = condition;
	}

	@Override
	void sendConditionUpdateValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		// Code 3 with cond and arg1 from setCondition and setInterval, so those setters must be
		// called first for their values to reach the wearable.
		try {
			JSONObject jsonAid = new JSONObject();
			jsonAid.put("nowmsg", 3);
			jsonAid.put("recipeid", recipeId);
			jsonAid.put("aid", 27);
			jsonAid.put("cond", this.condition);
			jsonAid.put("arg1", this.startTime);

			JSONArray jsonMessage = new JSONArray();
			jsonMessage.put(jsonAid);

			String jsonMessageString = jsonMessage.toString();
			((SmartPlusNowService) context).broadcastMessage(
					"/messageApi/nowmsg/towear/",
					jsonMessageString.getBytes("UTF-8"));
		} catch (JSONException jsonex) {
			jsonex.printStackTrace();
		} catch (UnsupportedEncodingException ecex) {
			ecex.printStackTrace();
		} catch (NullPointerException npex) {
			npex.printStackTrace();
		}
		active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	@Override
	void sendStopValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		try {
			// The stop message carries no condition fields.
			JSONObject jsonAid = new JSONObject();
			jsonAid.put("nowmsg", 6);
			jsonAid.put("recipeid", recipeId);
			jsonAid.put("aid", 27);
			JSONArray jsonMessage = new JSONArray();
			jsonMessage.put(jsonAid);

			String jsonMessageString = jsonMessage.toString();
			((SmartPlusNowService) context).broadcastMessage(
					"/messageApi/nowmsg/towear/",
					jsonMessageString.getBytes("UTF-8"));
		} catch (JSONException jsonex) {
			jsonex.printStackTrace();
		} catch (UnsupportedEncodingException ecex) {
			ecex.printStackTrace();
		} catch (NullPointerException npex) {
			npex.printStackTrace();
		}
		active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	@Override
	boolean isActiveValue() {
		return active;
	}

	@Override
	void deactivateValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		// Only the local flag is cleared; unlike the send methods, nothing is broadcast.
		active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	@Override
	void sendConditionValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		// Same fields as sendConditionUpdateValue but with code 9.
		try {
			JSONObject jsonAid = new JSONObject();
			jsonAid.put("nowmsg", 9);
			jsonAid.put("recipeid", recipeId);
			jsonAid.put("aid", 27);
			jsonAid.put("cond", this.condition);
			jsonAid.put("arg1", this.startTime);

			JSONArray jsonMessage = new JSONArray();
			jsonMessage.put(jsonAid);

			String jsonMessageString = jsonMessage.toString();
			((SmartPlusNowService) context).broadcastMessage(
					"/messageApi/nowmsg/towear/",
					jsonMessageString.getBytes("UTF-8"));
		} catch (JSONException | UnsupportedEncodingException
				| NullPointerException jsonex) {
			// Catches the same three exception types as the other send methods in one clause.
			jsonex.printStackTrace();
		}

		active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}
	
	public long getStartTime(){
		return this.activityStartTime;
	}
	
	public long getStepCount(){
		return stepCount;
	}
}
