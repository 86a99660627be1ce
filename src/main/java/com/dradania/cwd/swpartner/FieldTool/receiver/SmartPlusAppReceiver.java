/*
 * Answers a broadcast that asks for wear-service data. The ISmartPlusWearServiceKey extra chooses
 * between the battery level ("UNIT_STATUS") and the personal meter center
 * ("PERSONAL_METER_CENTER"), which are read from ISmartPlusWearService and forwarded through
 * ServiceSync.
 */
package com.dradania.cwd.swpartner.FieldTool.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.dradania.cwd.swpartner.FieldTool.service.ServiceSync;
import com.dradania.cwd.swpartner.Service.ISmartPlusWearService;

public class SmartPlusAppReceiver extends BroadcastReceiver
{
	private static final String TAG = SmartPlusAppReceiver.class.getSimpleName();

	public void onReceive(Context context, Intent intent)
	{
		if ("com.dradania.cwd.swpartner.Service.ISmartplusWearService".equals(intent.getAction()))
		{
			new ServiceSync();
			String s = intent.getStringExtra("ISmartPlusWearServiceKey");
			if("UNIT_STATUS".equals(s) || "PERSONAL_METER_CENTER".equals(s))
			{
				// peekService neither starts nor binds the service; it returns null unless the
				// service is already bound, and in that case nothing is sent.
				IBinder ibinder = peekService(context, new Intent(ISmartPlusWearService.class.getName()));
				if (ibinder != null)
				{
					try
					{
						// A RemoteException from either remote call is swallowed, so no reply goes
						// out.
						ISmartPlusWearService ismartpluswearservice = ISmartPlusWearService.Stub.asInterface(ibinder);
						if ("UNIT_STATUS".equals(s))
						{
							ServiceSync.sendUnitStatus(context, ismartpluswearservice.getBatteryLevel());
						} else
						if ("PERSONAL_METER_CENTER".equals(s))
						{
							ServiceSync.sendPersonalMeterCenter(context, ismartpluswearservice.getPersonalMeterCenter());
						}
					}
					catch (RemoteException remoteexception)
					{
					}
				}
			}
		}
	}
}
