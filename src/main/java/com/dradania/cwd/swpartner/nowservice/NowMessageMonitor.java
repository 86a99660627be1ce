/*
 * Relays a wearable-side watch with aid 22. The setters store a condition and an argument in
 * inherited fields. The four send methods each wrap fixed codes and those fields into a
 * one-element JSON array, broadcast as UTF-8 on the towear message path, and onNowEvent forwards
 * the wearable's reply to the listener. Every send and deactivate call leaves active false, so
 * active is true only from a true onNowEvent until the next of those calls.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就業・作業メタ情報モニタークラス
 *
 */
public class NowMessageMonitor extends RecipeBase{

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
	public NowMessageMonitor(Context context, int recipeid, RecipeListener listener) {
		// The context is unused; only the id and listener are stored, in inherited fields.
		recipeId = recipeid;
		this.listener = listener;
	}

	@Override
	int getAid() {
		return 22;
	}

	
	/**
	 * 遠隔操作指令
	 * 
	 * @param int
	 *            指令
	 * 
	 * @例外 なし
	 */
	void setArg1(int arg1) {
		// Stored in startTime, which the condition messages send as arg1 and getArg1 reads back.
		this.startTime = arg1;
	}
	
	@Override
	void sendMessage(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		try{
			JSONObject jsonAid = new JSONObject();
			// Code 7 with only the recipe id and aid; no condition is sent.
			jsonAid.put("nowmsg", 7);
			jsonAid.put("recipeid", recipeId);
			jsonAid.put("aid", 22);
			
			JSONArray jsonMessage = new JSONArray();
			jsonMessage.put(jsonAid);
			
			String jsonMessageString = jsonMessage.toString();
			((SmartPlusNowService)context).broadcastMessage("/messageApi/nowmsg/towear/", jsonMessageString.getBytes("UTF-8"));
		}
		catch( JSONException jsonex ){
			// Failures, including a null context, are printed and swallowed, and active is still
			// cleared afterwards.
			jsonex.printStackTrace();
		}
		catch( UnsupportedEncodingException ecex ){
			ecex.printStackTrace();
		}
		catch( NullPointerException npex ){
			npex.printStackTrace();
		}
		active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}
	
	@Override
	public void onNowEvent(Context context,int action,int target,boolean value,long arg1,long arg2, double arg3, double arg4){
		// active follows value even when no listener is set.
		active = value;
		if( null != listener ){
			// Only the on/off state reaches the listener; the event's numeric arguments are
			// dropped.
			listener.onRecipeEvent(context, recipeId, 22, active, 0, 0, 0.0,0.0 );
		}
	}
	
	@Override
	int getRecipeIdValue() {
		return recipeId;
	}
	/**
	 * 監視する就業・作業メタ情報
	 * 
	 * @param int
	 *            就業・作業メタ情報
	 * 
	 * @例外 なし
	 */
	void setCondition(int condition) {
		this.condition = condition;
	}
	
	@Override
	void sendConditionUpdateValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		try {
			JSONObject jsonAid = new JSONObject();
			// Code 3 with cond and arg1, so setCondition and setArg1 must be called first for
			// their values to be sent.
			jsonAid.put("nowmsg", 3);
			jsonAid.put("recipeid", recipeId);
			jsonAid.put("aid", 22);
			jsonAid.put("cond", this.condition);
			jsonAid.put("arg1", this.startTime);
			
			JSONArray jsonMessage = new JSONArray();
			jsonMessage.put(jsonAid);
			
			String jsonMessageString = jsonMessage.toString();
			((SmartPlusNowService)context).broadcastMessage("/messageApi/nowmsg/towear/", jsonMessageString.getBytes("UTF-8"));
		}
		catch( JSONException jsonex ){
			jsonex.printStackTrace();
		}
		catch( UnsupportedEncodingException ecex ){
			ecex.printStackTrace();
		}
		catch( NullPointerException npex ){
			npex.printStackTrace();
		}
		active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}
	@Override
	void sendStopValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		try {
			JSONObject jsonAid = new JSONObject();
			// The stop message carries no condition fields.
			jsonAid.put("nowmsg", 6);
			jsonAid.put("recipeid", recipeId);
			jsonAid.put("aid", 22);
			JSONArray jsonMessage = new JSONArray();
			jsonMessage.put(jsonAid);
			
			String jsonMessageString = jsonMessage.toString();
			((SmartPlusNowService)context).broadcastMessage("/messageApi/nowmsg/towear/", jsonMessageString.getBytes("UTF-8"));
		}
		catch( JSONException jsonex ){
			jsonex.printStackTrace();
		}
		catch( UnsupportedEncodingException ecex ){
			ecex.printStackTrace();
		}
		catch( NullPointerException npex ){
			npex.printStackTrace();
		}
		active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}
	@Override
	boolean isActiveValue() {
		return active;
	}
	
	int getArg1(){
		return (int)startTime;
	}
	
	@Override
	void deactivateValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		// Only the local flag is cleared; nothing is broadcast.
		active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	@Override
	void sendConditionValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		try {
			JSONObject jsonAid = new JSONObject();
			// Same fields as sendConditionUpdateValue but with code 9.
			jsonAid.put("nowmsg", 9);
			jsonAid.put("recipeid", recipeId);
			jsonAid.put("aid", 22);
			jsonAid.put("cond", this.condition);
			jsonAid.put("arg1", this.startTime);
			
			JSONArray jsonMessage = new JSONArray();
			jsonMessage.put(jsonAid);
			
			String jsonMessageString = jsonMessage.toString();
			((SmartPlusNowService)context).broadcastMessage("/messageApi/nowmsg/towear/", jsonMessageString.getBytes("UTF-8"));
		}
		catch( JSONException | UnsupportedEncodingException | NullPointerException jsonex ){
			jsonex.printStackTrace();
		}
		
		active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}
}
