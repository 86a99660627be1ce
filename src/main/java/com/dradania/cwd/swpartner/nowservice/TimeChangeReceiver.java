package com.dradania.cwd.swpartner.nowservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Receiver registered for time change broadcasts; it does nothing on receipt.
 */
class TimeChangeReceiver extends BroadcastReceiver {

	/**
	 * Receipt has no effect; a time change does not reschedule the window alarms.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
