/*
 * Process-wide singleton that tasks use to bracket background work. resetTideSetting calls acquire
 * before queuing ResetTideTask, and the GPS and tide tasks call reset when they finish. acquire,
 * release and reset are synchronized on the one instance, so their calls never overlap, while
 * refresh and release only write trace log entries.
 */
package com.dradania.cwd.swpartner.Service;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wake lock control. Acquire and reset currently do nothing.
 */
public class WakeLockManager {

	 private static WakeLockManager instance = null; 

	// === variable ===
	private int count 		= 0;
	private PowerManager.WakeLock wakeLock 	= null;
	private String tag			= null;

	public static WakeLockManager getInstance() {
		// Created on the first call.
		if (null == WakeLockManager.instance) {
			WakeLockManager.instance = new WakeLockManager();
		}
		return WakeLockManager.instance;
	}

	// === interface ===
    public final void refresh(Context context) {
    	DebugLog.traceExit();
        DebugLog.traceEnter();
    }

	/**
	 *  acquire power lock. 
	 */
	public final synchronized void acquire(final Context context, final String tag) {
	}

	public final synchronized void release() {
    	DebugLog.traceExit();
    	DebugLog.traceEnter();
	}

	/**
	 * Called at the end of GpsNotifyTask, GpsSendTask and ResetTideTask, after their sends.
	 */
	public final synchronized void reset() {
	}
};
