package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Calendar;

/*
 * Daily time window recipe
 */
public class DailyTimeWindowRecipe extends RecipeBase {

	/**
	 * -1 means not set; set both start and end before sendConditionUpdateValue.
	 */
	private int					startHour = -1;		///< Start hour
	private int					endHour = -1;		///< End hour
	private int					startMinute = -1;	///< Start minute
	private int					endMinute = -1;		///< End minute
	private TimeChangeReceiver	timeSetReceiver = null;

	public DailyTimeWindowRecipe(Context context, int recipeId, RecipeListener listener) {
		this.recipeId = recipeId;
		this.listener = listener;
	}
	
	/*
	 * Cancel the timer alarm for the given status.
	 * 
	 * [Parameter]
	 * context		Context
	 * value		Status information
	 */
	private void scheduleTimer(Context context, boolean value) {

		Intent intent = new Intent(context, SmartPlusNowService.class);
		intent.putExtra("EXTRA_RECIPE_ID", this.recipeId);
		intent.putExtra("EXTRA_MONITOR_ID", 2);
		intent.putExtra("EXTRA_STS", value);
		intent.setAction("com.dradania.cwd.swpartner.AXX_TIMER");

		// 2000 is used for the start (true) alarm and 2001 for the end (false) alarm; cancelAlarm
		// uses the same pair.
		int base = 2000;
		if (!value) {
			base = 2001;
		}
		AlarmHelper.cancelAlarm(context, intent, this.recipeId, base);
	}
	
	/*
	 * Set up the alarm after the specified delay.
	 * 
	 * [Parameter]
	 * context		Context
	 * value		Status information
	 * time			Delay until the alert (msec)
	 */
	private void scheduleTimerDelayed(Context context, boolean value, long time) {

		Intent intent = new Intent(context, SmartPlusNowService.class);
		intent.putExtra("EXTRA_RECIPE_ID", this.recipeId);
		intent.putExtra("EXTRA_MONITOR_ID", 2);
		intent.putExtra("EXTRA_STS", value);
		intent.setAction("com.dradania.cwd.swpartner.AXX_TIMER");

		int base = 2000;
		if (!value) {
			base = 2001;
		}
		AlarmHelper.scheduleAlarm(context, intent, this.recipeId, base, time);
	}

	@Override
	int getAid() {
		return 2;
	}

	/*
	 * Set the start time.
	 * 
	 * [Parameter]
	 * hour			Start hour
	 * minute		Start minute
	 */
	public void setStartTime(int hour, int minute) {
		this.startHour = hour;
		this.startMinute = minute;
	}

	/*
	 * Make recipe inactive, cancel its timers and unregister the time change receiver.
	 * 
	 * [Parameter]
	 * context		Context
	 */
	@Override
	void sendMessage(Context context) {
		NowServiceLog.logExit("RecipeID:" + this.recipeId);
		// With a null context, alarms and the receiver are left as they are, but the state is
		// still reset.
		if (context != null) {
			scheduleTimer(context, false);
			scheduleTimer(context, true);
			if (this.timeSetReceiver != null) {
				context.unregisterReceiver(this.timeSetReceiver);
				// Nulling the field prevents a second unregister, which Android rejects with
				// IllegalArgumentException.
				this.timeSetReceiver = null;
			}
		}

		this.active = false;
		this.kind = 2;
		NowServiceLog.logEnter("RecipeID:" + this.recipeId);
	}

	/*
	 * @see RecipeBase#onIntent
	 */
	@Override
	protected void onIntent(Context context, Intent intent) {
		super.onIntent(context, intent);
		NowServiceLog.logDebug("RecipeID:" + this.recipeId + " A2 timer fire.");
		this.active = intent.getBooleanExtra("EXTRA_STS", false);
		
		if (listener != null) {
			listener.onRecipeEvent(context, this.recipeId, 2, this.active, 0, 0, 0.0, 0.0);
			if (this.active) {
				// The end is taken as the next endHour:endMinute, with seconds kept from now. E.g.
				// fired at 09:00 with end 17:30 gives about 30,600,000 msec.
				long calcdiff = delayUntil(this.endHour, this.endMinute);
				NowServiceLog.logDebug(calcdiff + "msec after EndTime.");
				scheduleTimerDelayed(context, false, (calcdiff));
			} else {
				long calcdiff = delayUntil(this.startHour, this.startMinute);
				NowServiceLog.logDebug(calcdiff + "msec after StartTime.");
				scheduleTimerDelayed(context, true, (calcdiff));
			}
		}
	}

	/*
	 * Milliseconds from now to the next hour:minute, seconds kept from now; a time that is now or
	 * past today is taken tomorrow.
	 */
	private static long delayUntil(int hour, int minute) {
		Calendar calender = Calendar.getInstance();
		calender.setTimeInMillis(System.currentTimeMillis());
		calender.set(Calendar.HOUR_OF_DAY, hour);
		calender.set(Calendar.MINUTE, minute);
		long calcdiff = calender.getTimeInMillis() - System.currentTimeMillis();
		if (calcdiff <= 0) {
			calcdiff += 24*60*60*1000; // tomorrow
		}
		return calcdiff;
	}

	/*
	 * @see RecipeBase#getRecipeIdValue
	 */
	@Override
	int getRecipeIdValue() {
		return recipeId;
	}

	/*
	 * Set the end time.
	 * 
	 * [Parameter]
	 * hour			End hour
	 * minute		End minute
	 */
	public void setEndTime(int hour, int minute) {
		this.endHour = hour;
		this.endMinute = minute;
	}

	/*
	 * Start monitoring: schedule the start timer and register the time change receiver.
	 * 
	 * [Parameter]
	 * context		Context
	 */
	@Override
	void sendConditionUpdateValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + this.recipeId);
		// Runs only when not already monitoring, so repeat calls add no second receiver or start
		// alarm.
		if (1 != kind) {
			this.kind = 1;
			this.active = false;
			Calendar calender = Calendar.getInstance();
			calender.setTimeInMillis(System.currentTimeMillis());
			long now = calender.getTimeInMillis();
			calender.set(Calendar.HOUR_OF_DAY, this.startHour);
			calender.set(Calendar.MINUTE, this.startMinute);
			long start = calender.getTimeInMillis();
			calender.set(Calendar.HOUR_OF_DAY, this.endHour);
			calender.set(Calendar.MINUTE, this.endMinute);
			long end = calender.getTimeInMillis();
			// For a 09:00-17:00 window: at 08:00 the delay is 1h; at 12:00 it is 10 msec; at 18:00
			// it is 15h, to tomorrow 09:00.
			if (now >= start) {
				if (now > end && end >= start) {
					// Adds a fixed 86,400,000 msec rather than a calendar day.
					start = start + 24*60*60*1000; // tomorrow
				}else {
					// The alarm fires almost at once, so a window already open activates
					// immediately.
					start = 10 + now; // inside the window: start right away
				}
			} else if (end < start && now <= end) {
				start = 10 + now; // inside a window crossing midnight: start right away
			}
			scheduleTimerDelayed(context, true, (start - now));

			// Registered on the given context; sendStopValue or sendMessage must get a context
			// that can unregister it.
			this.timeSetReceiver = new TimeChangeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			context.registerReceiver(this.timeSetReceiver, filter);
			
			NowServiceLog.logDebug((start - now) + "msec after StartTime.");
		}
		NowServiceLog.logEnter("RecipeID:" + this.recipeId);
	}

	/*
	 * Make recipe inactive, cancel its timers and unregister the time change receiver.
	 * 
	 * [Parameter]
	 * context		Context
	 */
	@Override
	void sendStopValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + this.recipeId);
		if (context != null) {
			scheduleTimer(context, false);
			scheduleTimer(context, true);
			if (this.timeSetReceiver != null) {
				context.unregisterReceiver(this.timeSetReceiver);
				this.timeSetReceiver = null;
			}
		}

		this.active = false;
		this.kind = 0;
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
	 * Inactive the recipe.
	 * 
	 * [Parameter]
	 * context		Context
	 */
	@Override
	void deactivateValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + this.recipeId);
		sendStopValue(context);
		NowServiceLog.logEnter("RecipeID:" + this.recipeId);
	}

	/*
	 * Confirm the status.
	 * 
	 * [Parameter]
	 * context		Context
	 */
	@Override
	void sendConditionValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + this.recipeId);
		sendConditionUpdateValue(context);
		NowServiceLog.logEnter("RecipeID:" + this.recipeId);
	}
}
