/*
 * Runnable that forwards one low-mode location notification to the watch on an executor thread. It
 * reads the manager's sendRange and notifyLow flags when it runs, not when it is built. It always
 * ends by sending the GPS permission message and calling WakeLockManager.reset.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

/**
 * task to send gps notify task
 */
class GpsNotifyTask implements Runnable {

	// === reference === 
	final PhoneGpsManager manager;
	final Context context;

	/**
	 * Sent only while the manager's sendRange is true.
	 */
	final float  declination;
	final long   time;
	/**
	 * 0 selects the GPS send, and any other value selects the network-location send.
	 */
	final int 	 providerId;
	final double longitude;
	final double latitude;
	final double altitude;
	/**
	 * PhoneGpsManager.onLocationChanged fills this with its accuracy argument.
	 */
	final double flag;

	/**
	 * constructor
	 */
	GpsNotifyTask(
		final PhoneGpsManager manager,
		final Context context, 
		final float  declination,
		final long   time,
		final int 	 providerId,
		final double longitude,
		final double latitude,
		final double altitude,
		final double flag
	) {
		this.manager	 = manager;
		this.context     = context;
		this.declination = declination;
		this.time		 = time;
		this.providerId	 = providerId;
		this.longitude 	 = longitude;
		this.latitude 	 = latitude;
		this.altitude 	 = altitude;
		this.flag		 = flag;
	}

	public void run() {
		// A change to sendRange made after submission but before run takes effect for this task.
		if (this.manager.sendRange ) {
			WearSettingSync.getInstance().sendFixedDeclination(this.context, this.declination, this.time);
		}

		// Send location by provider type.
		if (0 == providerId) {
			WearSettingSync.getInstance().sendGps(this.context, this.longitude, this.latitude, this.altitude, this.time);
		} else {
			WearSettingSync.getInstance().sendNetworkLocation(this.context, this.longitude, this.latitude, this.altitude, this.time);
		}

		// Send altitude position.
		if (1.0 == this.flag && this.manager.notifyLow) {
			WearSettingSync.getInstance().sendFixedAltitude(this.context, this.altitude, this.time);
		}

		// send gps permission message.
		WearMessenger.sendGpsPermission(this.context);

		// Runs after every send, so it matches the acquire made before queued work.
		WakeLockManager.getInstance().reset();
	}
};
