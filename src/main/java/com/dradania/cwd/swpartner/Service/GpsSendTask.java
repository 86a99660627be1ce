package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import java.io.UnsupportedEncodingException;

/**
 * task to send gps info to the paired node.
 */
class GpsSendTask implements Runnable {

	// === reference === 
	final Context context;
	final PhoneGpsManager manager;

	// === option ===
	final double latitude;
	final double longitude;
	final double altitude;
	final float  range;
	final float  speed;
	final long   time;

	/**
	 * constructor
	 */
	GpsSendTask(PhoneGpsManager manager, Context context, final double latitude, final double longitude, 
				final double altitude, final float range, final float speed, final long time) {

		this.manager	= manager;
		this.context 	= context; 
		this.latitude	= latitude;
		this.longitude	= longitude;
		this.altitude	= altitude;
		this.range		= range;
		this.speed		= speed;
		this.time		= time;
	}

	/**
	 * Runs on a pool thread and reads paused, gpsHighMode and lastSendTime from the manager
	 * without locking.
	 */
	public void run() {
		try {
			// send only when not paused.
			if (!this.manager.paused) {

				if (!this.manager.gpsHighMode) {
					// GPS Activity off: send every fix.
					WearMessenger.sendToPairedNode(this.context, "/messageApi/gps/get", (latitude + "/" + longitude + "/" + altitude + "/" + range + "/" + speed + "/" + time + "/").getBytes("UTF-8") );
					this.manager.lastSendTime = time;
				} else {
					// GPS Activity on: send at most every 20 seconds.
					if (20000L <= (time - manager.lastSendTime)) { 
						WearMessenger.sendToPairedNode(this.context, "/messageApi/gps/get", (latitude + "/" + longitude + "/" + altitude + "/" + range + "/" + speed + "/" + time + "/").getBytes("UTF-8") );
						manager.lastSendTime = time;
					}
				}
			} else {
				// send nothing.
				DebugLog.debug("");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Also runs when encoding fails.
		WakeLockManager.getInstance().reset();
	}
};
