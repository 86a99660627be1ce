/*
 * Writes one debug-level message to Logcat under the given tag.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import android.util.Log;

/**
 * The sensor log service's debug log.
 */
final class AppLog
{
	static void log(String tag, String msg)
	{
		Log.d(tag, msg);
	}
}
