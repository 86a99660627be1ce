/*
 * Drives an up/down recipe with AID 9 on the wearable through JSON messages and keeps the up/down
 * readings it reports. Each send method builds a one-element JSON array holding an object with a
 * nowmsg code, the recipe ID and aid 9. It encodes that array as UTF-8 and broadcasts it on the
 * wear message path through the context, which must be the SmartPlusNowService. setCondition and
 * setDarg1 only store values, which reach the wearable on the next sendConditionUpdateValue or
 * sendConditionValue. onNowEvent is the return path: it stores the reported active state and
 * reading, then notifies the listener.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last reported reading is held in updown, while condition and darg1 from RecipeBase carry the
 * values sent to the wearable.
 */
public class RecipeNowMessage extends RecipeBase {
	/** アップ・ダウン */
	private float updown = 0;

	/**
	 * NowMessageレシピを登録する
	 *
	 * @param context		コンテキスト
	 * @param recipeId		レシピID
	 * @param listener		イベントリスナ
	 */
	public RecipeNowMessage(Context context,int recipeId, RecipeListener listener) {
		// The context is not kept; each send method is given its own context.
		this.recipeId = recipeId;
		this.listener = listener;
	}

	/* (非 Javadoc)
	 * @see com.dradania.cwd.swpartner.nowservice.RecipeBase#getAid()
	 */
	@Override
	int getAid() {
		return 0x09;
	}

	/**
	 * アップ・ダウンの初期値設定
	 * @param darg1
	 */
	public void setDarg1(double darg1) {
		// Only stored here; it is sent as "darg1" by both condition senders and logged by
		// onNowEvent.
		this.darg1 = darg1;
	}

	/**
	 * アップ・ダウン条件設定
	 * @param condition
	 */
	public void setCondition(int condition) {
		this.condition = condition;
	}
	/* (非 Javadoc)
	 * @see com.dradania.cwd.swpartner.nowservice.RecipeBase#sendMessage(android.content.Context)
	 */
	@Override
	void sendMessage(Context context) {
		// Start
		NowServiceLog.logExit("RecipeID:" + recipeId);

		// A null context makes the broadcast call throw NullPointerException, which is caught like
		// the JSON and encoding errors, so the method still returns. Whether or not the broadcast
		// succeeds, active is then cleared, so isActiveValue returns false until the next
		// onNowEvent reports true.
		try {
			JSONObject sendAction = new JSONObject();
			sendAction.put("nowmsg", 7);	// Activate
			sendAction.put("recipeid", recipeId);
			sendAction.put("aid", 9);
			JSONArray sendArray = new JSONArray();
			sendArray.put(sendAction);
			String sendMessageString = sendArray.toString();
			((SmartPlusNowService) context).broadcastMessage("/messageApi/nowmsg/towear/"	, sendMessageString.getBytes("UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// active
		active = false;

		// End
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	/* (非 Javadoc)
	 * @see com.dradania.cwd.swpartner.nowservice.RecipeBase#onNowEvent(android.content.Context, int, int, boolean, long, long, double, double)
	 */
	@Override
	public void onNowEvent(Context context, int aid, int status,
			boolean active, long longArg1, long longArg2, double doubleArg1,
			double doubleArg2) {
		// The event's flag overwrites local state, so an event reporting false also clears it.
		this.active = active;

		// Readings are taken only while active, and an inactive event leaves updown at its last
		// value. For example, an active event with doubleArg1 12.75 sets updown to 12.75f.
		if (this.active) {
			updown = (float)doubleArg1;
			NowServiceLog.logDebug("updown:" + updown + " cond:" + darg1);
		}

		if(listener != null) {
			// The listener gets the recipe ID, aid 9 and the active flag only, not the reading, so
			// it must call getUpdown to read the value.
			listener.onRecipeEvent(context, recipeId, 9, this.active, 0L, 0L, 0.0, 0.0);
		}
	}

	/* (非 Javadoc)
	 * @see com.dradania.cwd.swpartner.nowservice.RecipeBase#getRecipeIdValue()
	 */
	@Override
	int getRecipeIdValue() {
		return recipeId;
	}

	/* (非 Javadoc)
	 * @see com.dradania.cwd.swpartner.nowservice.RecipeBase#sendConditionUpdateValue(android.content.Context)
	 */
	@Override
	void sendConditionUpdateValue(Context context) {
		// Start
		NowServiceLog.logExit("RecipeID:" + recipeId);

		// condition 更新
		// Send UpdateConditionAction
		try {
			// With recipeId 5, condition 2 and darg1 10.5, this sends an array holding one object
			// with nowmsg 3, recipeid 5, aid 9, cond 2 and darg1 10.5.
			JSONObject sendAction = new JSONObject();
			sendAction.put("nowmsg", 3);	// updateCondition
			sendAction.put("recipeid", recipeId);
			sendAction.put("aid", 9);
			sendAction.put("cond", condition);
			sendAction.put("darg1", darg1);
			JSONArray sendArray = new JSONArray();
			sendArray.put(sendAction);
			String sendMessageString = sendArray.toString();
			((SmartPlusNowService) context).broadcastMessage("/messageApi/nowmsg/towear/"	, sendMessageString.getBytes("UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// active
		active = false;

		// End
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	/* (非 Javadoc)
	 * @see com.dradania.cwd.swpartner.nowservice.RecipeBase#sendStopValue(android.content.Context)
	 */
	@Override
	void sendStopValue(Context context) {
		// Start
		NowServiceLog.logExit("RecipeID:" + recipeId);
		
		// Send Stop
		try {
			// No condition fields are sent; the recipe ID and aid alone name what to deactivate.
			JSONObject sendAction = new JSONObject();
			sendAction.put("nowmsg", 6);	// Deactivate
			sendAction.put("recipeid", recipeId);
			sendAction.put("aid", 9);
			JSONArray sendArray = new JSONArray();
			sendArray.put(sendAction);
			String sendMessageString = sendArray.toString();
			((SmartPlusNowService) context).broadcastMessage("/messageApi/nowmsg/towear/"	, sendMessageString.getBytes("UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// active
		active = false;
		
		// End
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	/* (非 Javadoc)
	 * @see com.dradania.cwd.swpartner.nowservice.RecipeBase#isActiveValue()
	 */
	@Override
	boolean isActiveValue() {
		// Reflects the last onNowEvent, unless a send method or deactivateValue has cleared it
		// since.
		return active;
	}

	/* (非 Javadoc)
	 * @see com.dradania.cwd.swpartner.nowservice.RecipeBase#deactivateValue(android.content.Context)
	 */
	@Override
	void deactivateValue(Context context) {
		// Start
		NowServiceLog.logExit("RecipeID:" + recipeId);

		// deactivate
		active = false;

		// End
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	/* (非 Javadoc)
	 * @see com.dradania.cwd.swpartner.nowservice.RecipeBase#sendConditionValue(android.content.Context)
	 */
	@Override
	void sendConditionValue(Context context) {
		// Start
		NowServiceLog.logExit("RecipeID:" + recipeId);

		// condition 更新
		// Send UpdateConditionAction
		try {
			// The fields match sendConditionUpdateValue, and only the nowmsg code differs, so that
			// code alone tells the two requests apart.
			JSONObject sendAction = new JSONObject();
			sendAction.put("nowmsg", 9);	// updateAllValue
			sendAction.put("recipeid", recipeId);
			sendAction.put("aid", 9);
			sendAction.put("cond", condition);
			sendAction.put("darg1", darg1);
			JSONArray sendArray = new JSONArray();
			sendArray.put(sendAction);
			String sendMessageString = sendArray.toString();
			((SmartPlusNowService) context).broadcastMessage("/messageApi/nowmsg/towear/"	, sendMessageString.getBytes("UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// active
		active = false;

		// End
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	/**
	 * アップ・ダウンリアルタイム値を取得する
	 *
	 * @return			アップ・ダウン
	 */
	public float getUpdown() {
		// Stays 0 until the first active event.
		return updown;
	}

	/**
	 * アップ・ダウン条件を取得する
	 *
	 * @return			アップ・ダウン条件
	 */
	public int getCondition() {
		// Stays -1 until setCondition is called.
		return condition;
	}
}
