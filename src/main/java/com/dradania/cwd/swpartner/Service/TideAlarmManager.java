/*
 * Computes tide predictions for the stored port, caches the high and low entries for export and
 * sends the harbor setting to the watch. It also keeps a daily midnight alarm. updateTideAlarm
 * cancels the alarm and, if a watch is paired, queues ResetTideTask, which calls
 * startTideCalculation and then scheduleNextTide. The alarm broadcasts a bare action that
 * registerTimeReceiver listens for along with time and time-zone changes. startTideCalculation
 * writes the cache and exportTides reads it, both while holding the instance lock.
 */
package com.dradania.cwd.swpartner.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

import com.dradania.cwd.glyph.TidePrediction;
import com.dradania.cwd.glyph.TidePredictor;
import com.dradania.cwd.swpartner.common.PreferenceStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public final class TideAlarmManager {

	private TimeChangeReceiver receiver = null;
	/**
	 * Settings.Global.AUTO_TIME as read when the receiver is registered.
	 */
	int autoTime = 0;

	private static TideAlarmManager instance = null;

	/**
	 * Raw lists of TideEntry, one entry for each high (primary) or low (secondary) of the last
	 * prediction.
	 */
	private ArrayList primaryTides = new ArrayList();
	private ArrayList secondaryTides = new ArrayList();
	private String timeZoneId;
	/**
	 * Start of the last prediction window, 12 h before the calculation ran. It is 0 until the
	 * first run.
	 */
	private long calcTime;

	private TideAlarmManager() {
		this.receiver = null;
		this.timeZoneId = null;
		this.calcTime = 0;
	}

	public static TideAlarmManager getInstance() {
		if (TideAlarmManager.instance == null) {
			TideAlarmManager.instance = new TideAlarmManager();
		}

		return TideAlarmManager.instance;
	}

	// === cancelTideAlarm ===
	private void cancelTideAlarm(Context context) {

		// An intent with only the action and request code 1 matches the one scheduleNextTide uses,
		// so this cancels that alarm.
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent();
		PendingIntent pendingIntent;

		// intent. action only.
		intent.setAction("com.dradania.cwd.swpartner.tidealarm");

		// cancel
		pendingIntent = PendingIntent.getBroadcast(context, 1, intent, 0);
		alarmManager.cancel(pendingIntent);
	}

	final void updateTideAlarm(final Context context) {

		// cancel current alarm
		cancelTideAlarm(context);

		// A null or empty pairing node id means no watch, so the alarm stays cancelled and no
		// recalculation is queued.
		DeviceManager device = DeviceManager.getInstance();

		// if the phone is not paired, we do nothing.
		if (!WearMessenger.isNullOrEmpty(device.getCurrentPairingNodeId(context))) {

			// set tide alarm.
			resetTideSetting(context);

		} else {
			DebugLog.debug(" ==== Acme Device is disConnected . stop ResetTideSetting . ");
		}
	}

	private void resetTideSetting(Context context) {
		DebugLog.traceExit();
		// Taken before submitting, and ResetTideTask calls reset when it finishes.
		WakeLockManager.getInstance().acquire(context, "resetTideSetting()");
		TaskExecutor.getInstance().submit(new ResetTideTask(this, context));
		DebugLog.traceEnter();
	}

	// === tide manager ===
	public int startTideCalculation(Context context, String password, short port, byte interval, byte size) {

		int 				sum 	= 0;
		long				time 	= 0;
		long				tideTime;
		Calendar			calendar = null;
		PreferenceStore		store;
		TidePrediction  	temp;
		Calendar			tmp;

		DebugLog.traceExit();

		// update port and port name.
		store = PreferenceStore.getInstance(context);
		// The password argument is stored as the port name under the same keys ResetTideTask reads
		// back.
		store.putInt("sps_keyPort", "sps_keyPort", port);
		store.putString("sps_keyPortName", "sps_keyPortName", password);

		// start 12 hours ago.
		calendar = Calendar.getInstance(TimeZone.getDefault());
		this.timeZoneId = calendar.getTimeZone().getID();
		// 12*60*60*1000 = 43200000 ms, so the window starts 12 h before now in the default time
		// zone.
		time = calendar.getTimeInMillis() - (12 * 60 * 60 * 1000);
		calendar.setTimeInMillis(time);
		DebugLog.debug(" start Tide calculation. id:" + port + " interval:" + interval + " size:" + size);

		// calclate tide.
		temp = TidePredictor.predict(port, calendar, interval, size, context);

		// tmp is the prediction's own Calendar, so clearing milliseconds also changes temp.date
		// before it is sent. tideTime is that date in whole seconds.
		tmp = temp.date;
		tmp.set(Calendar.MILLISECOND, 0);
		tideTime = tmp.getTimeInMillis();

		DebugLog.debug(" end Tide calculation.");

		// save time.
		this.calcTime = time;
		DebugLog.debug("Calc time "+ time);

		// Clearing and refilling under the lock keeps exportTides from copying a half-built list.
		synchronized (this) {
			// reset array list
			this.primaryTides.clear();
			this.secondaryTides.clear();

			// update cache.
			for (int i = 0; i < temp.highs.length; i++) {
				// Each entry keeps flags[0] to flags[3] of one high, so every flags array needs at
				// least four bytes.
				this.primaryTides.add(new TideEntry(this));
				((TideEntry)this.primaryTides.get(i)).part0 = temp.highs[i].flags[0];
				((TideEntry)this.primaryTides.get(i)).part1 = temp.highs[i].flags[1];
				((TideEntry)this.primaryTides.get(i)).part2 = temp.highs[i].flags[2];
				((TideEntry)this.primaryTides.get(i)).part3 = temp.highs[i].flags[3];
			}

			for (int j = 0; j < temp.lows.length; j++) {
				// The same four-byte copy for each low.
				this.secondaryTides.add(new TideEntry(this));
				((TideEntry)this.secondaryTides.get(j)).part0 = temp.lows[j].flags[0];
				((TideEntry)this.secondaryTides.get(j)).part1 = temp.lows[j].flags[1];
				((TideEntry)this.secondaryTides.get(j)).part2 = temp.lows[j].flags[2];
				((TideEntry)this.secondaryTides.get(j)).part3 = temp.lows[j].flags[3];
			}
		}

		// notify the service.
		this.requestTideUpdate(context);

		// send tide setting.
		sum = WearSettingSync.getInstance().sendHarborSetting(context, password, temp, timeZoneId, tideTime);

		DebugLog.traceEnter();

		// The value sendHarborSetting returned.
		return sum;
	}

	/**
	 * Appends to the caller's lists and buffer without clearing them: one 4-byte array per high,
	 * one per low, then the zone id. Before any calculation the lists are empty, the zone id is
	 * null (appended as the text "null") and 0 is returned.
	 */
	public long exportTides(ArrayList elements, ArrayList lows, StringBuffer timeZone) {
		synchronized (this) {
			if (primaryTides != null && secondaryTides != null) {
				for (Object primaryTide : primaryTides) {
					elements.add(new byte[]{((TideEntry)primaryTide).part0, ((TideEntry)primaryTide).part1, ((TideEntry)primaryTide).part2, ((TideEntry)primaryTide).part3});
				}

				for (Object secondaryTide : secondaryTides) {
					lows.add(new byte[]{((TideEntry)secondaryTide).part0, ((TideEntry)secondaryTide).part1, ((TideEntry)secondaryTide).part2, ((TideEntry)secondaryTide).part3});
				}

				timeZone.append(this.timeZoneId);

				return calcTime;
			} else {
				return 0;
			}
		}
	}

	public void registerTimeReceiver(Context context) {

		try {

			// Any exception, such as a missing AUTO_TIME setting, also skips creating and
			// registering the receiver.
			this.autoTime = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME);

			this.receiver = new TimeChangeReceiver(this);

			IntentFilter intentFilters = new IntentFilter();
			intentFilters.addAction(Intent.ACTION_TIME_CHANGED);
			intentFilters.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			intentFilters.addAction("com.dradania.cwd.swpartner.tidealarm");
			context.registerReceiver(this.receiver, intentFilters);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * true recalculates through updateTideAlarm, and false only cancels the alarm and keeps the
	 * cache.
	 */
	public void checkTideAlarm(Context context, boolean aFlg) {
		DebugLog.debug("==== checkTideAlarm () . aFlg : " + aFlg);

		if (aFlg) {
			updateTideAlarm(context);
		} else {
			cancelTideAlarm(context);
		}
	}

	public void unregisterTimeReceiver(Context context) {
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		// ALARM CANCEL
		Intent intent = new Intent();
		PendingIntent pendingIntent;

		intent.setAction("com.dradania.cwd.swpartner.tidealarm");
		pendingIntent = PendingIntent.getBroadcast(context, 1, intent, 0);
		alarmManager.cancel(pendingIntent);

		// Needs an earlier registerTimeReceiver. unregisterReceiver throws for a receiver that is
		// not registered, and nothing here catches that.
		context.unregisterReceiver(this.receiver);
	}

	public int scheduleNextTide(Context context) {

		int ret = -1;

		DebugLog.traceExit();
		{
			AlarmManager alarmManager	= (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent intent 				= new Intent();
			PendingIntent pendingIntent;

			intent.setAction("com.dradania.cwd.swpartner.tidealarm");
			// The same action and request code as cancelTideAlarm, so a new schedule replaces a
			// pending one.
			pendingIntent = PendingIntent.getBroadcast(context, 1, intent, 0);

			// now.
			long now = System.currentTimeMillis();
			Calendar cal =  Calendar.getInstance();
			cal.setTimeInMillis(now);
			DebugLog.debug("now=" + cal.toString());

			// next time, one day later
			long time = now + 86400000L;

			// DST adjustment when daylight time ends before the next time.
			if (WearMessenger.isDaylightTime(-1L) && !WearMessenger.isDaylightTime(time)) {
				// This covers a day that lasts 25 hours when daylight time ends. If 24 h after
				// 00:30 lands at 23:30 on the same date, adding the saving moves it to 00:30 the
				// next day, so the truncation below picks the coming midnight.
				long ofst = TimeZone.getDefault().getDSTSavings();
				time += ofst;
			}

			// midnight
			cal.setTimeInMillis(time);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			// Hour, minute and second are zeroed but milliseconds are not. Example: a target of
			// 15:30:12.345 becomes 00:00:00.345 on that date.
			time = cal.getTimeInMillis();
			DebugLog.debug("next=" + cal.toString());
			DebugLog.debug(" timer =" + (time - now) + "msec after");

			// set for multi version.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
			else
				alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		}
		DebugLog.traceEnter();
		// Always -1, since ret is never reassigned.
		return ret;
	}

	public void refreshTideAlarm(Context context) {
		DebugLog.traceExit();

		this.updateTideAlarm(context);

		DebugLog.traceEnter();
	}

	public void requestTideUpdate(Context context) {
		// call SPS.
	    Intent intent = new Intent(context , SmartPlusMainService.class);
	    // Command 1012 to the main service, sent after the cache is rebuilt.
	    intent.putExtra("SmartPlusMainService", 1012);
	    context.startService(intent);
	}
}
