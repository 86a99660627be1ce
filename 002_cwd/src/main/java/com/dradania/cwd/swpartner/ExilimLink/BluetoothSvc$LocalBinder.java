package com.dradania.cwd.swpartner.ExilimLink;

import android.os.Binder;

/**
 * Returned from onBind so that in-process clients can reach the service instance through the
 * service field.
 */
public class BluetoothSvc$LocalBinder extends Binder
{
	final BluetoothSvc service;

	public BluetoothSvc$LocalBinder(BluetoothSvc bluetoothsvc)
	{
		service = bluetoothsvc;
	}
}
