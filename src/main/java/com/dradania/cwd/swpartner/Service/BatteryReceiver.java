/*
 * Handles battery-changed broadcasts by storing the last values on its BatteryMonitor owner. It
 * asks PhoneGpsManager to forward them to the paired node only when they differ from the stored
 * pair or nothing is stored yet.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * BatteryReceiver
 */
class BatteryReceiver extends BroadcastReceiver {

	final BatteryMonitor owner;

	BatteryReceiver(BatteryMonitor owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean changedFlag = false;
		int scale;
		int level;

		// Broadcasts with any other action are ignored.
		if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {

			scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			DebugLog.debug("Battery Max:" + scale + " level:" + level);

			// A stored value of 0 counts as nothing stored, so the first broadcast always
			// notifies. Example: with 100/80 stored, a repeat of 100/80 is skipped and 100/79 is
			// sent.
			if (0 != this.owner.batteryLevel) {
				if (this.owner.batteryLevel != scale || this.owner.batteryScale != level) {
					changedFlag = true;
				}
			} else {
				changedFlag = true;
			}

			// The scale goes into batteryLevel and the level into batteryScale, and the comparison
			// above reads them back the same way.
			this.owner.batteryScale = level;
			this.owner.batteryLevel = scale;

			if (changedFlag) {
				PhoneGpsManager.getInstance().showMobileBattery(context.getApplicationContext(), scale, level);
			}
		}
	}
}
