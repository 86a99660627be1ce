/*
 * Tracks the watch service binder in service.wearService, setting it on connect and clearing it on
 * disconnect. wearBinding marks a bind that was made to fetch the GPS position.
 */
package com.dradania.cwd.swpartner.cwdSensorLogService;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;

import java.util.Calendar;

/**
 * The service's connection to the watch service; a bind made to fetch the GPS position fetches it
 * once connected.
 */
class WearServiceConnection implements ServiceConnection
{
	final CwdSensorLogService service;

	WearServiceConnection(CwdSensorLogService service)
	{
		this.service = service;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		service.wearService = ISmartPlusWearService.Stub.asInterface(binder);
		if (service.wearBinding)
		{
			// Cleared before the task starts, so a later reconnect does not fetch the position
			// again.
			service.wearBinding = false;
			// The fetch runs on a new thread, away from the thread that delivers the connection
			// callback.
			new LocationUpdateTask(service, Calendar.getInstance()).start();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		service.wearService = null;
	}
}
