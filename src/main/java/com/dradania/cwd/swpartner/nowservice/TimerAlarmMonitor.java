/*
 * Raises a recurring timer event through alarms. setInterval picks a period from 30 minutes to 6
 * hours. sendConditionUpdateValue cancels any earlier alarm, schedules a new one and registers a
 * time-change receiver. Each firing delivered to onIntent books the next alarm and turns the state
 * on, and sendStopValue removes both the receiver and the alarm.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * タイマーアラームモニター
 *
 */
public class TimerAlarmMonitor extends RecipeBase {

	/**
	 * コンストラクタ
	 *
	 * @param Context コンテキスト
	 * 
	 * @param int レシピID
	 * 
	 * @param RecipeListener レシピイベントリスナ
	 */
	public TimerAlarmMonitor(Context context, int recipeid, RecipeListener listener) {
		recipeId = recipeid;
		this.listener = listener;
	}

    /**
     * Non-null only while armed; kept so that a stop can unregister the same instance.
     */
    private TimeSetReceiver receiver = null;
    private void scheduleTimer(Context context, long startTime){
    	Intent intent = new Intent(context, SmartPlusNowService.class);
    	intent.putExtra("EXTRA_RECIPE_ID",recipeId);
    	intent.putExtra("EXTRA_MONITOR_ID",21);
		intent.setAction("com.dradania.cwd.swpartner.AXX_TIMER");
		// The intent is built the same way as in scheduleDefaultTimer, which passes the same
		// recipe id and 21 * 1000 to cancelAlarm.
		AlarmHelper.scheduleAlarm(context, intent, recipeId, 21 * 1000, startTime);
    }
    private void scheduleDefaultTimer(Context context){
    	Intent intent = new Intent(context, SmartPlusNowService.class);
    	intent.putExtra("EXTRA_RECIPE_ID",recipeId);
    	intent.putExtra("EXTRA_MONITOR_ID",21);
		intent.setAction("com.dradania.cwd.swpartner.AXX_TIMER");
		// Only cancels; no alarm is scheduled here.
		AlarmHelper.cancelAlarm(context, intent, recipeId, 21 * 1000);
    }
	@Override
	int getAid() {
		return 21;
	}
	/**
	 * タイマーの設定値をセット
	 *
	 * @param int 経過時間
	 * 
	 * @例外 なし
	 */
	public void setInterval(int interval) {
		// Options 1 to 7 map to 6 hours down to 30 minutes in milliseconds; for example, 6 gives
		// 3,600,000. Other values keep the previous period.
		switch (interval){
		case 1:this.startTime = 60 * 60 * 6 * 1000;break;
		case 2:this.startTime = 60 * 60 * 5 * 1000;break;
		case 3:this.startTime = 60 * 60 * 4 * 1000;break;
		case 4:this.startTime = 60 * 60 * 3 * 1000;break;
		case 5:this.startTime = 60 * 60 * 2 * 1000;break;
		case 6:this.startTime = 60 * 60 * 1 * 1000;break;
		case 7:this.startTime = 60 * 30 * 1 * 1000;break;
		}
	}

	@Override
	void sendMessage(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		// Only the state is cleared; the alarm is left in place and keeps firing.
		active = false;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	@Override
	protected void onIntent(Context context ,Intent intent) {
		super.onIntent(context, intent);
		NowServiceLog.logDebug("RecipeID:" + recipeId + " A21 timer fire.");// ほんとのA21セット
		NowServiceLog.logDebug(startTime + "msec after Timer set.");
		// Each firing books the next, so the timer repeats until stopped; onIntent does not check
		// kind.
		scheduleTimer(context ,startTime);// 定期的にアラーム予約
		// Only the first firing after active was cleared raises an event; later firings find it
		// still true.
		if( ! active ){
			active = true;
			if( null != listener ){
				listener.onRecipeEvent(context, recipeId, 21, active, 0, 0, 0.0,
						0.0 );
			}
		}
	}

	@Override
	int getRecipeIdValue() {
		return recipeId;
	}

	@Override
	void sendConditionUpdateValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		// Arming work runs only on a change into kind 1, so a repeated call neither stacks alarms
		// nor registers a second receiver.
		if( 1 != kind ){
			scheduleDefaultTimer(context);// ダミーA21設定
			NowServiceLog.logDebug(startTime + "msec after Timer set.");
			scheduleTimer(context, startTime);// ほんとのA21設定
			active = false;
			receiver = new TimeSetReceiver();
	        IntentFilter filter = new IntentFilter();
	        filter.addAction(Intent.ACTION_TIME_CHANGED);
	        context.registerReceiver(receiver , filter);
		}
		kind = 1;
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}
	
	@Override
	void sendStopValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		kind = 0;
		// With a null context nothing is unregistered or cancelled, but kind and active are still
		// reset.
		if(null != context){
			if( null != receiver){
				context.unregisterReceiver(receiver);
				receiver = null;
			}
			scheduleDefaultTimer(context);// タイマーをセット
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
		sendStopValue(context);
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}
	@Override
	void sendConditionValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);
		sendConditionUpdateValue(context);
		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

}
