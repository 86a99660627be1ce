/*
 * Runnable that forwards a location-provider status code to the watch on an executor thread.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

/**
 * StatusNotifyTask .
 */
class StatusNotifyTask implements Runnable {

	// === reference === 
	final PhoneGpsManager manager;
	final Context context;

	// === option ===
	final int status;

	/**
	 * constructor
	 */
	StatusNotifyTask(PhoneGpsManager manager, Context context, final int status) {
		this.manager		= manager;
		this.context 	= context;
		this.status 	= status;
	}

	public void run() {
		try {
			// Only a NullPointerException is caught, and other exceptions stay in the task's
			// Future.
			WearSettingSync.getInstance().sendGpsProviderStatus(this.context, this.status);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
};
