/*
 * Runnable that sends the phone battery scale and level to the paired node as UTF-8 text joined by
 * a slash.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import java.io.UnsupportedEncodingException;

/**
 * task to send phone battery info.
 */
class MobileBatteryTask implements Runnable {

	// === reference ===
	final Context context;
	final PhoneGpsManager manager;

	// === parameter ===
	final int scale;
	final int level;

	/**
	 * constructor
	 */
	MobileBatteryTask(PhoneGpsManager manager, Context context, final int scale, final int level) {
		this.manager = manager;
		this.context = context;
		this.scale	= scale;
		this.level	= level;
	}

	public void run() {
		try {
			// Example: scale 100 and level 80 give the payload "100/80". The UTF-8 charset is
			// always present in Java, so the catch below does not run in practice.
			WearMessenger.sendToPairedNode(this.context, "/messageApi/showMobileBattery/", (this.scale + "/" + this.level).getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
};
