package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/*
 * A15 tide recipe
 */
public class TideRecipe extends RecipeBase {

	/**
	 * Tide time without the offset. It is set only while searching for the activation alarm.
	 */
	private long	targetTime = 0;	///< Target tide time（msec)

	public TideRecipe(Context context, int recipeId, RecipeListener listener) {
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
		intent.putExtra("EXTRA_MONITOR_ID", 15);
		intent.putExtra("EXTRA_STS", value);
		intent.setAction("com.dradania.cwd.swpartner.AXX_TIMER");

		// 15000 is used for the activation (true) alarm and 15001 for the deactivation (false)
		// alarm, so each recipe has two separate alarms.
		int base = 15000;
		if (!value) {
			base = 15001;
		}
		AlarmHelper.cancelAlarm(context, intent, this.recipeId, base);
	}
	
	/*
	 * Set up the alarm after specified period.
	 *
	 * [Parameter]
	 * context		Context
	 * value		status information
	 * time			Delay until the alert (msec)
	 */
	private void scheduleTimerDelayed(Context context, boolean value, long time) {
		
		Intent intent = new Intent(context, SmartPlusNowService.class);
		intent.putExtra("EXTRA_RECIPE_ID", this.recipeId);
		intent.putExtra("EXTRA_MONITOR_ID", 15);
		intent.putExtra("EXTRA_STS", value);
		intent.setAction("com.dradania.cwd.swpartner.AXX_TIMER");

		int base = 15000;
		if (!value) {
			base = 15001;
		}
		AlarmHelper.scheduleAlarm(context, intent, this.recipeId, base, time);
	}
	
	@Override
	int getAid() {
		return 15;
	}
	
	/*
	 * Set the trigger condition.
	 *
	 * [Parameter]
	 * condition		Trigger condition
	 */
	void setCondition(int condition) {
		this.condition = condition;
	}

	/*
	 * Make recipe inactive and cancel its timers.
	 *
	 * context		Context
	 */
	@Override
	void sendMessage(Context context) {
		NowServiceLog.logExit("RecipeID:" + this.recipeId);
		// reset timer
		scheduleTimer(context, true);
		scheduleTimer(context, false);
		// kind is 2 here, 1 while monitoring and 0 when stopped; onList computes alarms only when
		// kind is 1.
		this.kind = 2;
		this.active = false;
		NowServiceLog.logEnter("RecipeID:" + this.recipeId);
	}

	/*
	 * @see RecipeBase#onIntent
	 */
	@Override
	protected void onIntent(Context context, Intent intent)  {
		super.onIntent(context, intent);
		NowServiceLog.logDebug("RecipeID:" + this.recipeId + " A15 timer fire.");
		// The status comes from the alarm's EXTRA_STS; a missing extra reads as false.
		this.active = intent.getBooleanExtra("EXTRA_STS", false);

		if (listener != null) {
			listener.onRecipeEvent(context, this.recipeId, 15, this.active, 0, 0, 0.0, 0.0);
		}
	}

	/*
	 * @see RecipeBase#onList
	 */
	@Override
	protected void onList(Context context, List highTide, List lowTide, long time, String location) {
		NowServiceLog.logExit();
		// Both pending alarms are cancelled first, so at most one alarm is pending after a list.
		scheduleTimer(context, false);
		scheduleTimer(context, true);

		if (1 == this.kind) {
			// Each entry holds day offset, hour and minute of a tide
			Calendar calender = Calendar.getInstance();
			List<Long> idxHiTide = new ArrayList<Long>();
			for (Iterator i=highTide.iterator(); i.hasNext(); )
			{
				byte[] n = (byte[])i.next();
				// Each entry holds a day offset, hour and minute. Seconds are zeroed but
				// milliseconds are kept from time, e.g. time D 10:15:30.250 with {1,6,45} gives
				// D+1 06:45:00.250.
				calender.setTimeInMillis(time);
				calender.add(Calendar.DATE, n[0]);
				calender.set(Calendar.HOUR_OF_DAY, n[1]);
				calender.set(Calendar.MINUTE, n[2]);
				calender.set(Calendar.SECOND, 0);
				idxHiTide.add(calender.getTimeInMillis());
			}
			List<Long> idxLowTide = new ArrayList<Long>();
			for (Iterator i=lowTide.iterator(); i.hasNext(); )
			{
				byte[] n = (byte[])i.next();
				calender.setTimeInMillis(time);
				calender.add(Calendar.DATE, n[0]);
				calender.set(Calendar.HOUR_OF_DAY, n[1]);
				calender.set(Calendar.MINUTE, n[2]);
				calender.set(Calendar.SECOND, 0);
				idxLowTide.add(calender.getTimeInMillis());
			}
			long elm = 0;
			long currTime = System.currentTimeMillis();
			boolean sts = false;
			// If no entry qualifies, nextTime stays 0 and no alarm is set until the next list.
			long nextTime = 0;
			// While inactive, the next alarm activates at the first tide of the chosen kind whose
			// offset time has not passed. Condition 2 uses high tides; any other value uses low
			// tides.
			if (!this.active) {
				sts = true;
				NowServiceLog.logDebug("check enact. now:" + currTime);
				if (2 == this.condition) {
					for (Iterator i=idxHiTide.iterator(); i.hasNext(); )
					{
						elm = (Long)i.next();
						// startTime is negative msec, e.g. high tide 14:00 with offset -1h fires
						// at 13:00. At 13:30 that tide is skipped.
						if (currTime <= (elm + this.startTime)) {
							nextTime = elm + this.startTime;
							this.targetTime = elm;
							NowServiceLog.logDebug("target(hightide) " + this.targetTime + " target" + nextTime);
							break;
						}
					}
				} else {
					for (Iterator i=idxLowTide.iterator(); i.hasNext(); )
					{
						elm = (Long)i.next();
						if (currTime <= (elm + this.startTime)) {
							nextTime = elm + this.startTime;
							this.targetTime = elm;
							NowServiceLog.logDebug("target(lowtide) " + this.targetTime + " target" + nextTime);
							break;
						}
					}
				}
			} else {
				// While active, the alarm deactivates at the next opposite tide, with no offset.
				NowServiceLog.logDebug("check non enact. now:" + currTime);
				if (2 == this.condition) {
					for (Iterator i=idxLowTide.iterator(); i.hasNext(); )
					{
						elm = (Long)i.next();
						if (currTime <= elm) {
							nextTime = elm;
							NowServiceLog.logDebug("target(hightide) " + nextTime);
							break;
						}
					}
				} else {
					for (Iterator i=idxHiTide.iterator(); i.hasNext(); )
					{
						elm = (Long)i.next();
						if (currTime <= elm) {
							nextTime = elm;
							NowServiceLog.logDebug("target(lowtide) " + nextTime);
							break;
						}
					}
				}
			}
			if (0 != nextTime) {
				scheduleTimerDelayed(context, sts, (nextTime - currTime));
			}
			NowServiceLog.logDebug("set timer:" + (nextTime - currTime) + "msec after.");
		}
		NowServiceLog.logEnter();
	}

	/*
	 * @see RecipeBase#getRecipeIdValue
	 */
	@Override
	int getRecipeIdValue() {
		return this.recipeId;
	}

	/*
	 * Set the offset time.
	 *
	 * [Parameter]
	 * value		offset 1-8 / -4h, -3h, -2h, -1h, -30min, -20min, -10min, 0
	 */
	void setOffset(int value) {
		switch(value) {
		// In msec here, e.g. 5 gives -1,800,000. Values outside 1-8 leave startTime unchanged.
		case 1:	this.startTime = -4*60*60*1000; break;
		case 2:	this.startTime = -3*60*60*1000; break;
		case 3:	this.startTime = -2*60*60*1000; break;
		case 4:	this.startTime = -1*60*60*1000; break;
		case 5:	this.startTime = -30*60*1000; break;
		case 6:	this.startTime = -20*60*1000; break;
		case 7:	this.startTime = -10*60*1000; break;
		case 8:	this.startTime = 0; break;
		default: break;
		}
	}
	
	/*
	 * Start monitoring; request a refresh from the service when it was not running.
	 *
	 * [Parameter]
	 * context		Context
	 */
	@Override
	void sendConditionUpdateValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + this.recipeId);
		scheduleTimer(context, true);
		scheduleTimer(context, false);
		// A refresh is requested only when entering monitoring. A repeat call while monitoring
		// cancels the timers and leaves none pending until the next onList.
		if (1 != this.kind)
			((SmartPlusNowService) context).broadcastRefresh();
		this.kind = 1;
		this.active = false;

		NowServiceLog.logEnter("RecipeID:" + this.recipeId);
	}

	/*
	 * Make recipe inactive and cancel its timers.
	 *
	 * [Parameter]
	 * context		Context
	 */
	@Override
	void sendStopValue(Context context) {
		NowServiceLog.logExit("RecipeID:" + this.recipeId);

		scheduleTimer(context, true);
		scheduleTimer(context, false);
		this.kind = 0;
		this.active = false;

		NowServiceLog.logEnter("RecipeID:" + this.recipeId);
	}

	/*
	 * @see RecipeBase#isActiveValue
	 */
	@Override
	boolean isActiveValue() {
		NowServiceLog.logDebug(" A15 sts : " + this.active);
		return this.active;
	}

	/*
	 * Get the target time.
	 *
	 * [Return value]
	 * target time
	 */
	public long getTargetTime() {
		return this.targetTime;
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
		// Deactivation is a full stop: kind 0 and both alarms cancelled.
		sendStopValue(context);
		NowServiceLog.logEnter("RecipeID:" + this.recipeId);
	}

	/*
	 * Get the target time, with a debug log.
	 * 
	 * [Return value]
	 * target time
	 */
	public long getNextTargetTime() {
		NowServiceLog.logDebug("get targetTime : " + this.targetTime);
		return this.targetTime;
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
		// Behaves exactly like sendConditionUpdateValue.
		sendConditionUpdateValue(context);
		NowServiceLog.logEnter("RecipeID:" + this.recipeId);
	}

	/*
	 * Get the Trigger condition.
	 *
	 * [Return value]
	 * Trigger condition
	 */
	public int getCondition() {
		return this.condition;
	}
}
