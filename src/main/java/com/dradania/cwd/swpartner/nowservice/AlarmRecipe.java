/*
 * Schedules a daily alarm for one recipe and tells its listener when the alarm fires. setStartTime
 * and setOffsetLevel store an hour, a minute and a minute offset. sendConditionUpdateValue, also
 * reached through sendConditionValue, turns these into the next matching wall-clock time,
 * schedules an AXX_TIMER intent to SmartPlusNowService and registers a receiver for system time
 * changes. When the alarm fires, onIntent drops that receiver, marks the recipe active and
 * notifies the listener. sendMessage, sendStopValue and deactivateValue cancel the alarm and the
 * receiver and mark the recipe inactive.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Calendar;

/**
 * This subclass predetermined scheduled time recipe class
 */

public class AlarmRecipe extends RecipeBase {

	// reference to a receiver that receives notifications when the system time
	// changes
	private NowServiceReceiver timeSetReceiver = null;

	/**
	 * The context argument is not used; only the recipe id and the listener are kept.
	 */
	public AlarmRecipe(Context context, int recipe_id, RecipeListener listener) {

		this.recipeId = recipe_id;
		this.listener = listener;
	}

	/**
	 * The AXX_TIMER action routes the fired intent back to SmartPlusNowService.onStartCommand,
	 * which hands it to the recipe manager's onTimer.
	 */
	private void scheduleAlarm(Context context, long timespan) {

        Intent intent = new Intent(context, SmartPlusNowService.class);
		intent.putExtra("EXTRA_RECIPE_ID", recipeId);
		intent.putExtra("EXTRA_MONITOR_ID", 1);
        intent.setAction("com.dradania.cwd.swpartner.AXX_TIMER");
		AlarmHelper.scheduleAlarm(context, intent, recipeId, 1000, timespan);
    }

	/**
	 * Builds the intent with the same action, extras and recipeId/1000 arguments as scheduleAlarm,
	 * so the cancel addresses the alarm scheduled there.
	 */
	private void cancelAlarm(Context context) {

        Intent intent = new Intent(context, SmartPlusNowService.class);
		intent.putExtra("EXTRA_RECIPE_ID", recipeId);
		intent.putExtra("EXTRA_MONITOR_ID", 1);
        intent.setAction("com.dradania.cwd.swpartner.AXX_TIMER");
		AlarmHelper.cancelAlarm(context, intent, recipeId, 1000);
    }

	@Override
	public int getAid() {
		return 1;
	}

	/**
	 * Sets the offset in minutes from the given offset level
	 */

	public void setOffsetLevel(int offset_level) {
		// Levels 1 to 7 map to -20, -10, -5, 0, 5, 10 and 20 minutes; any other level leaves the
		// previous condition unchanged.
		switch (offset_level) {
		case 1:
			// the number of minutes ahead
			condition = -20;
			break;
		case 2:
			// number of minutes ahead
			condition = -10;
			break;
		case 3:
			// number of minutes ahead
			condition = -5;
			break;
		case 4:
			// usually
			condition = 0;
			break;
		case 5:
			// number of minutes post
			condition = 5;
			break;
		case 6:
			// number of minutes later
			condition = 10;
			break;
		case 7:
			// number of minutes later
			condition = 20;
			break;
		}
	}

	/**
	 * Set the time
	 */
	public void setStartTime(int start_time, int end_time) {
		// sendConditionUpdateValue uses startTime as the hour of day and endTime as the minute.
		startTime = start_time;
		endTime = end_time;
	}

	@Override
	public void sendMessage(Context context) {
		NowServiceLog.logExit("RecipeID:" + recipeId);

		if (context != null) {
			cancelAlarm(context);

			if (timeSetReceiver != null) {
				context.unregisterReceiver(timeSetReceiver);
				timeSetReceiver = null;
			}
		}
		active = false;

		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	@Override
	protected void onIntent(Context context, Intent intent) {
		super.onIntent(context, intent);

		NowServiceLog.logDebug("RecipeID:" + recipeId + " A1 timer Fire.");

		// Once the alarm has fired the time-change receiver is no longer needed; the null check
		// keeps a second fire from unregistering it again.
		if (timeSetReceiver != null && context != null) {
			context.unregisterReceiver(timeSetReceiver);
			timeSetReceiver = null;
		}

		active = true;
		if (listener != null) {
			// Reports condition id 1 with the flag true; the sensor values are not used by this
			// recipe and are passed as zero.
			listener.onRecipeEvent(context, recipeId,
					1, active, 0, 0, 0, 0);
		}

	}

	@Override
	public int getRecipeIdValue() {
		return recipeId;
	}

	@Override
	public void sendConditionUpdateValue(Context context) {

		NowServiceLog.logExit("RecipeID:" + recipeId);

		// compute the next fire time
		long current_msec = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(current_msec);
		cal.set(Calendar.HOUR_OF_DAY, (int) startTime);
		cal.set(Calendar.SECOND, 0);
		// Calendar is lenient by default, so a minute below 0 or above 59 rolls into the next hour
		// in that direction: startTime 7, endTime 10 and offset level 1 give minute -10, which
		// becomes 6:50 today.
		cal.set(Calendar.MINUTE, (int) endTime + condition);

		long t = cal.getTimeInMillis();
		// A time already past moves to the same time tomorrow, so 6:50 computed at 7:00 becomes
		// 6:50 the next day; an exact match is pushed 10 ms ahead so the delay passed to
		// scheduleAlarm stays positive.
		if (t < current_msec) {
			cal.add(Calendar.DATE, 1);
			t = cal.getTimeInMillis();
		} else if (t == current_msec) {
			t += 10;
		}

		NowServiceLog.logDebug((t - current_msec) + "msec after Timer set.");

		scheduleAlarm(context, (t - current_msec));

		// notify the system clock changes to act as a receiver
		timeSetReceiver = new NowServiceReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		// With ACTION_TIME_CHANGED in the filter, a system clock change is delivered to a
		// NowServiceReceiver while the alarm is pending.
		context.registerReceiver(timeSetReceiver, filter);

		NowServiceLog.logEnter("RecipeID:" + recipeId);
	}

	@Override
	public void sendStopValue(Context context) {

		NowServiceLog.logExit("RecipeID:" + recipeId);

		if (context != null) {
			cancelAlarm(context);

			if (timeSetReceiver != null) {
				context.unregisterReceiver(timeSetReceiver);
				timeSetReceiver = null;
			}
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
