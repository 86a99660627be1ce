/*
 * Builds a receiver, without registering it, that passes every intent unchanged to the service, so
 * all broadcast handling lives in onReceiveIntent.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The service's receiver: hands each broadcast (alarms, time, shutdown, watch service status) to
 * CwdSensorLogService.onReceiveIntent.
 */
class ReceiverRegistrarImpl extends ReceiverRegistrar
{
	ReceiverRegistrarImpl(Context context, final CwdSensorLogService service)
	{
		this.context = context;
		this.receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context c, Intent intent)
			{
				// The Context given to onReceive is ignored; only the intent is passed on.
				service.onReceiveIntent(intent);
			}
		};
	}
}
