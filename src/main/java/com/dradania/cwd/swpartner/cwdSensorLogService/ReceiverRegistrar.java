/*
 * Keeps a receiver together with its context, so unregister uses the same context the receiver was
 * registered with.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * A broadcast receiver and the context it is registered with.
 */
abstract class ReceiverRegistrar
{
	Context context;
	BroadcastReceiver receiver;

	void unregister()
	{
		context.unregisterReceiver(receiver);
	}
}
