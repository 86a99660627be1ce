/*
 * Background job that restores the saved tide port and recomputes tides. It converts a stored port
 * name lacking the "tide_" marker into a port id through PortManager and saves it. It then runs
 * the calculation and sets the next midnight alarm.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;

import com.dradania.cwd.swpartner.Service.appdata.PortManager;
import com.dradania.cwd.swpartner.common.PreferenceStore;

/**
 * reset tide setting.
 */
class ResetTideTask implements Runnable {
	final Context context;
	final TideAlarmManager manager;

	ResetTideTask(TideAlarmManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	public void run() {
		try {
			String	aPortname;
			int		aId;

			// saved .
			aPortname	= PreferenceStore.getInstance(this.context).getString("sps_keyPortName", "sps_keyPortName", "tide_place3_264");
			// The defaults apply when nothing has been saved yet.
			aId 		= PreferenceStore.getInstance(this.context).getInt("sps_keyPort", "sps_keyPort", 2222);

			// check old resource.
			if (!aPortname.contains("tide_")) {

				// do convert.
				DebugLog.debug("== resetTideSetting == find old resource . " + aPortname);
				// Looks up the new-style port name from the saved numeric id.
				aPortname = new PortManager(this.context, aId).getPortId();

				// update portName.
				PreferenceStore.getInstance(this.context).putString("sps_keyPortName", "sps_keyPortName", aPortname);
				// Later runs find the "tide_" marker and skip this conversion.
				DebugLog.debug("== resetTideSetting == change to new portName : " + aPortname);
			}

			// start tide calculation.
			this.manager.startTideCalculation(this.context, aPortname, (short)aId, (byte) 6, (byte) 60);

			// schedule next tide. set midnight timer.
			this.manager.scheduleNextTide(this.context);

			DebugLog.debug(" SET");

		} catch (Exception e) {
			// Every exception, including one from the calculation, is caught here, so the
			// wake-lock reset below still runs. The short cast above wraps ids over 32767, e.g.
			// 40000 becomes -25536.
			e.printStackTrace();
		}

		WakeLockManager.getInstance().reset();
	}
};
