/*
 * Watches the battery percentage in battery-changed intents and reports when it falls to or below
 * a chosen level. setThreshold maps options 1 to 6 onto 50, 40, 30, 20, 10 and 5 percent.
 * sendConditionUpdateValue arms the check by setting kind to 1; onBatteryChanged does nothing in
 * any other kind. After arming, a reading above the threshold must be seen before a low reading
 * can trigger, and the state clears when the level rises again.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * バッテリーレベル
 *
 */
public class BatteryLevelMonitor extends RecipeBase {
	/**
	 * Set by a reading above the threshold while inactive and consumed when the low event fires,
	 * so each alert needs the level to have been above the threshold first.
	 */
	private boolean firstMissionDone = false;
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
	public BatteryLevelMonitor(Context context, int recipeid, RecipeListener listener) {
		recipeId = recipeid;
		this.listener = listener;
	}
	@Override
	int getAid() {
		return 29;
	}
	void setThreshold(int threshold) {
		// Options outside 1 to 6 leave the previous threshold unchanged.
		switch (threshold){
		case 1:this.startTime = 50;break;
		case 2:this.startTime = 40;break;
		case 3:this.startTime = 30;break;
		case 4:this.startTime = 20;break;
		case 5:this.startTime = 10;break;
		case 6:this.startTime = 5;break;
		}
	}
	@Override
	void sendMessage(Context context){
		NowServiceLog.logExit("RecipeID:" + recipeId);
		kind = 2;
		active = false;
		firstMissionDone = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}
	@Override
	int getRecipeIdValue() {
		return recipeId;
	}
	@Override
	void sendConditionUpdateValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		// State is reset only when not already armed, so a repeated call keeps an earlier high
		// reading.
		if( 1 != kind ){
			active = false;
			kind = 1;
			firstMissionDone = false;
		}
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}
	public void onBatteryChanged(Context context,Intent intent){
		if(1 == kind){
			double scale = intent.getIntExtra( BatteryManager.EXTRA_SCALE, 0 );
			double level = intent.getIntExtra( BatteryManager.EXTRA_LEVEL, 0 );
			// Percent from the level and scale extras, truncated; for example, level 37 of scale
			// 100 gives 37, which counts as low against threshold 40.
			int ret = (int)(level / scale * 100);
			NowServiceLog.logDebug("RecipeID:" + recipeId + " A29 level" +level + " scale" + scale + " ret" + ret + " threshold" + startTime);
			if( (int)startTime >= ret ){
				if(!active){
					if(firstMissionDone){
						NowServiceLog.logDebug("NOW A29 !!!!");
						firstMissionDone = false;
						active = true;
						if( null != listener ){
							// The threshold, not the measured level, is passed as the first long
							// argument.
							listener.onRecipeEvent(context, recipeId, 29, true, startTime, 0, 0.0,
									0.0 );
						}
					} else {
						NowServiceLog.logDebug("A29 FirstMission not complete yet.");
					}
				}
			}
			else {
				if(active){
					NowServiceLog.logDebug("NOT A29 !!!!");
					active = false;
					if( null != listener ){
						listener.onRecipeEvent(context, recipeId, 29, false, 0, 0, 0.0,
								0.0 );
					}
				} else {
					if(!firstMissionDone){
						NowServiceLog.logDebug("A29 FirstMission OK.");
						firstMissionDone = true;
					}
				}
			}
		}
	}
	@Override
	void sendStopValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		// Stopping leaves firstMissionDone as it is; the next arming clears it.
		kind = 0;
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
		sendStopValue(context);
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	@Override
	void sendConditionValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		sendConditionUpdateValue(context);
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}
	
	public int getThreshold() {
		return (int)this.startTime;
	}
}
