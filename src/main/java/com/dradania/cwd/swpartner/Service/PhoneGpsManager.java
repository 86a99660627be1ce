/*
 * Singleton that receives location callbacks and GPS commands from the rest of the app. It
 * forwards fixes and status to the watch through tasks on TaskExecutor. It drives the main service
 * with startService intents whose "SmartPlusMainService" extra carries a command code.
 * startGpsService sets measuring, creates the LastGpsFix store and arms alarm 10, and
 * stopGpsService clears measuring and cancels both alarms. The fields gpsHighMode, paused,
 * notifyLow, sendRange and lastSendTime are shared with the tasks, which read them on worker
 * threads.
 */
package com.dradania.cwd.swpartner.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class PhoneGpsManager implements LocationCallback {

	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	private static PhoneGpsManager instance = new PhoneGpsManager();
	/**
	 * Assigned only in startGpsService, and onLocationRecorded and setGpsActivityMode dereference
	 * it, so they need that call first.
	 */
	private LastGpsFix gpsData;
	boolean				gpsHighMode = false;
	/**
	 * Time of the last fix GpsSendTask sent. With gpsHighMode set, a later fix goes out only when
	 * it is at least 20000 ms newer.
	 */
	long 				lastSendTime = 0;
	boolean 			paused = false;
	boolean				notifyLow = true;
	boolean				sendRange = true;
	/**
	 * True from startGpsService until stopGpsService, which makes onLocationUpdated drop fixes.
	 */
	private boolean		measuring = false;

	// === singleton pattern ===
	private PhoneGpsManager() {}

	/**
	 * get PhoneGpsManager instance.
	 */
	public static PhoneGpsManager getInstance() {
		return instance;
	}

	// === gps interface ===
	public void onInit(final Context context) {

	}

	/**
	 * Low mode location notification. Forwarded on a worker thread.
	 */
	@Override
	public void onLocationChanged(Context context, final double latitude, final double longitude, final double altitude,
								  final double accuracy, final float declination, final long time, final int providerId) {

		// Latitude and longitude are passed in the task constructor's longitude-first order. The
		// accuracy becomes the task's flag, and the altitude send needs it to be exactly 1.0.
		DebugLog.debug(" phone#SmartPlusPhoneManager#onGpsNotifyLow() Provider/" + providerId + " LAT/" + latitude + " LON/" + longitude + " ALT/" + altitude + " TIM/" + time);

		// submit to executor.
		TaskExecutor.getInstance().submit(new GpsNotifyTask(this, context, declination, time, providerId, longitude, latitude, altitude, accuracy));
	}

	/**
	 * Location update. Forwarded to the service unless a measurement is running.
	 */
	@Override
	public void onLocationUpdated(Context context, final double latitude, final double longitude, final double altitude,
								  final float range, final float speed, final long time) {
		DebugLog.debug("lat:" + latitude + " Longi:" + longitude + " alti:" + altitude + " speed:" + speed + "m/sec, range:" + range + "m ?Measurement:" + this.measuring);

		// While measuring, fixes arrive through onLocationRecorded instead, so dropping them here
		// avoids a second forward to the service.
		if (this.measuring)
			return;

		// call SPS.
		try {
			Intent intent = new Intent(context , SmartPlusMainService.class);
			// Command 1011 with the fix in the extras. onLocationRecorded builds the same intent.
			intent.putExtra("SmartPlusMainService", 1011);
			intent.putExtra("Latitute", latitude);
			intent.putExtra("Longitude", longitude);
			intent.putExtra("Altitude", altitude);
			intent.putExtra("Range", range);
			intent.putExtra("Speed", speed);
			intent.putExtra("Time", time);
			context.startService(intent);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Location recorded during measurement.
	 */
	@Override
	public void onLocationRecorded(Context context, final double latitude, final double longitude, final double altitude,
								   final float range, final float speed, final long time, final boolean flag) {
		DebugLog.debug("lat:" + latitude + " Longi:" + longitude + " alti:" + altitude + " speed:" + speed + "m/sec, range:" + range + "m");

		// Rescheduling on every fix moves alarm 10 to 10 s after this fix, so it fires only if
		// fixes stop for that long. Alarm 11 is cancelled because a fix has arrived.
		cancelGpsTimer(context, 10);
		scheduleGpsTimer(context, 10);
		cancelGpsTimer(context, 11);

		// save last gps fix.
		this.gpsData.update(latitude, longitude, altitude, range, speed, time);

		// submit to Queue
		TaskExecutor.getInstance().submit(new GpsSendTask(this, context, latitude, longitude, altitude, range, speed, time));

		// call SPS.
		try {
			Intent intent = new Intent(context , SmartPlusMainService.class);
			intent.putExtra("SmartPlusMainService", 1011);
			intent.putExtra("Latitute", latitude);
			intent.putExtra("Longitude", longitude);
			intent.putExtra("Altitude", altitude);
			intent.putExtra("Range", range);
			intent.putExtra("Speed", speed);
			intent.putExtra("Time", time);
			context.startService(intent);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Provider status change.
	 */
	@Override
	public void onStatusChanged(Context context, int status) {
		DebugLog.debug("sts/" + status);

		// submit to executor.
		TaskExecutor.getInstance().submit(new StatusNotifyTask(this, context, status));
	}

	/**
	 * Called from BatteryReceiver on the broadcast thread, and the send itself runs on the
	 * executor.
	 */
	public void showMobileBattery(Context context, final int scale, final int level) {
		TaskExecutor.getInstance().submit(new MobileBatteryTask(this, context, scale, level));
	}

	// === interface to provider manager ===
	public void setGpsActivityMode(Context context, boolean mode) {
		// The assignment stores mode first, and the branch runs when the new mode is off. Example:
		// a fix at time 20000 with now at 32000 is 12000 old, which is at least 10000, so only
		// /messageApi/sendGpsHighOt is sent. With now at 25000 the stored fix is resent.
		if (!(this.gpsHighMode = mode)) {
            // Time 0 means no fix has been recorded since startGpsService, so nothing is sent.
            if (0 != this.gpsData.time) {
				if (10000L <= WearMessenger.now() - this.gpsData.time) {
					// last fix expired: ask to send notification.
					WearMessenger.sendMessageAsync(context, "/messageApi/sendGpsHighOt", null);
				} else {
					// recent fix available: send it immediately.
					try {
						// Same slash-terminated payload as GpsSendTask, e.g.
						// "1.0/2.0/3.0/4.0/0.0/5000/". lastSendTime is not updated here.
						WearMessenger.sendToPairedNode(context, "/messageApi/gps/get", (this.gpsData.latitude + "/" + this.gpsData.longitude + "/" + this.gpsData.altitude + "/" + this.gpsData.range + "/" + this.gpsData.speed + "/" + this.gpsData.time + "/").getBytes("UTF-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
            }
			// Re-arms alarm 11 to fire 10 s from now.
			cancelGpsTimer(context, 11);
			scheduleGpsTimer(context, 11);
		} else {
			// schedule timer.
			scheduleGpsTimer(context, 11);
		}
	}

	/**
	 * GpsSendTask reads this when it runs, so pausing also stops fixes already queued.
	 */
	public void setPaused(boolean param) {
		this.paused = param;
	}

	public boolean isPaused() {
		return this.paused;
	}

	// === SPS I/F ===
	/**
	 * request status report.
	 * @param context
	 */
	public void requestStatus(Context context) {
		try {
			Intent intent = new Intent(context , SmartPlusMainService.class);
			// The code in this extra selects the service action: 1009 here, 1007 in requestTrack,
			// 1002 in requestGpsFix, 1008 in requestMeasurement and 1004 in stopGpsInfoLow. A
			// NullPointerException while building or sending is only printed.
			intent.putExtra("SmartPlusMainService", 1009);
			context.startService(intent);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * GpsNotifyTask reads this at run time to decide whether to send the fixed altitude.
	 */
	public void setNotifyLow(boolean notifyLow) {
		this.notifyLow = notifyLow;
	}

	public void startGpsService(Context context) {
		try {
			// sendto SPS
			Intent intent = new Intent(context , SmartPlusMainService.class);
			intent.putExtra("SmartPlusMainService", 1001);
			context.startService(intent);
			// init
			this.measuring = true;
			// Reached only if startService did not throw. Alarm 10 then fires command 1030 after
			// 10 s unless onLocationRecorded pushes it back.
			scheduleGpsTimer(context, 10);
			// A new store has time 0, so setGpsActivityMode sends no old fix until the first
			// recorded one.
			this.gpsData = new LastGpsFix(this);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * GpsNotifyTask reads this at run time, and when it is false the declination is not sent.
	 */
	public void setSendRange(boolean sendRange) {
		this.sendRange = sendRange;
	}

	public void requestTrack(Context context) {
		try {
			Intent intent = new Intent(context , SmartPlusMainService.class);
			intent.putExtra("SmartPlusMainService", 1007);
			context.startService(intent);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * request gps fix position.
	 * @param context
	 */
	public void requestGpsFix(Context context) {
		try {
			Intent intent = new Intent(context , SmartPlusMainService.class);
			intent.putExtra("SmartPlusMainService", 1002);
			context.startService(intent);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void stopGpsService(Context context) {
		try {
			// sendto SPS
			Intent intent = new Intent(context , SmartPlusMainService.class);
			intent.putExtra("SmartPlusMainService", 1003);
			context.startService(intent);

			// Cleared only after startService returns. Both alarms are cancelled so no 1030
			// command fires after stopping.
			this.measuring = false;
			cancelGpsTimer(context, 10);
			cancelGpsTimer(context, 11);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void requestMeasurement(Context context) {
		try {
			Intent intent = new Intent(context , SmartPlusMainService.class);
			intent.putExtra("SmartPlusMainService", 1008);
			context.startService(intent);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void stopGpsInfoLow(final Context context) {

		try {
			// debug
			DebugLog.debug(" ==== stopGpsInfoLow() .");
			
			Intent intent = new Intent(context , SmartPlusMainService.class);
			intent.putExtra("SmartPlusMainService", 1004);
			context.startService(intent);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}


	// === private ===
	private void scheduleGpsTimer(Context context, int type) {
		// Types 10 and 11 build the same command-1030 intent and differ only in request code. That
		// keeps their PendingIntents distinct, so each can be cancelled on its own. Both fire
		// 10000 ms after now, and any other type returns without scheduling.
		AlarmManager alarmManager	= (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent 				= new Intent(context , SmartPlusMainService.class);

		long timeAtLastSync = System.currentTimeMillis();
		PendingIntent pendingIntent;
		long time;

		if (10 == type) {

			intent.putExtra("SmartPlusMainService", 1030);
			pendingIntent 	= PendingIntent.getService(context, type, intent, 0);
			time 			= timeAtLastSync + 10000L;

			DebugLog.debug(" GPS HIGH OT(BEGIN) Timer set. " + time);

		} else if (11 == type) {

			intent.putExtra("SmartPlusMainService", 1030);
			pendingIntent 	= PendingIntent.getService(context, type, intent, 0);
			time 			= timeAtLastSync + 10000L;

			DebugLog.debug(" GPS HIGH OT(ACTIVITY) Timer set. " + time);

		} else {
			return;
		}

		// set for multi version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Uses a Doze-exempt exact alarm on API 23 and above. API 19 and above use setExact,
			// because set is inexact from API 19, and older versions use plain set.
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		}
	}

	private void cancelGpsTimer(Context context, int type) {
		// Rebuilds a PendingIntent equal to the scheduled one. Matching compares the request code
		// and intent target, not extras, so cancel removes the alarm of that type.
		AlarmManager alarmManager		= (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent 					= new Intent(context , SmartPlusMainService.class);

		PendingIntent pendingIntent;

		if (10 == type) {

			intent.putExtra("SmartPlusMainService", 1030);
			pendingIntent = PendingIntent.getService(context, type, intent, 0);

			DebugLog.debug(" GPS HIGH OT(BEGIN) Timer cancel .");

		} else if (11 == type) {

			intent.putExtra("SmartPlusMainService", 1030);
			pendingIntent = PendingIntent.getService(context, type, intent, 0);

			DebugLog.debug(" GPS HIGH OT(ACTIVITY) Timer cancel .");
		} else {
			return;
		}

		// try to cancel timer.
		alarmManager.cancel(pendingIntent);
	}
}
