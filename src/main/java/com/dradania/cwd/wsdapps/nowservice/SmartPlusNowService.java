/*
 * Runs a sticky service that keeps geofences in step with the engaged node and forwards location
 * samples to the main service. onCreate binds the main service, connects GeofenceManager, creates
 * a GeofenceRegistry, starts WearDataManager and listens for local DATA_CHANGE broadcasts, which
 * WearDataManager sends and geoHandler.handleGeoIntent consumes. onStartCommand handles two
 * actions. ENGAGE_STS switches the node and fetches its stored requests, and GEO passes a
 * geofencing transition to geoHandler.refreshFence. geoHandler, nodeId and mainService are shared
 * by these paths, and onDestroy removes all fences and stops listening.
 */
package com.dradania.cwd.wsdapps.nowservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.dradania.cwd.wsdapps.ISmartPlusNowCallback;
import com.dradania.cwd.wsdapps.ISmartPlusNowService;
import com.dradania.cwd.wsdapps.ISmartPlusService;
import com.dradania.cwd.wsdapps.Service.SmartPlusMainService;
import com.dradania.cwd.wsdapps.Service.Util;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.io.UnsupportedEncodingException;

public class SmartPlusNowService extends Service
{
	private GeofenceRegistry geoHandler = null;

	private RemoteCallbackList<ISmartPlusNowCallback> callbacks = new RemoteCallbackList<>();
	private String nodeId = "";
	private ISmartPlusService mainService;

	public BroadcastReceiver dataChangeReceiver;
	{
		// This instance initializer builds the receiver before onCreate runs, and onCreate
		// registers it.
		dataChangeReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				String action = intent.getAction();
				if ("com.dradania.cwd.wsdapps.nowservice.DATA_CHANGE".equals(action))
				{
					NowLog.logDebug("receive NOW_SERVICE_INTENT_DATA_CHANGE_ACTION");
					// If no registry exists yet, one is created so that a broadcast is never
					// dropped for lack of one.
					if (null == geoHandler)
						geoHandler = new GeofenceRegistry();
					geoHandler.handleGeoIntent(SmartPlusNowService.this, intent);
				}
			}
		};
	}

	/**
	 * Worked cases: an empty id releases all fences and stores the empty id without fetching. The
	 * same id as before does nothing. Moving from "A" to "B" stores "B", releases A's fences and
	 * then fetches B's requests. A first id is stored and then fetched.
	 */
	private void engageNode(String nodeId)
	{
		NowLog.logExit();
		if (null == geoHandler)
		{
			geoHandler = new GeofenceRegistry();
		}
		if (Util.isEmpty(nodeId))
		{
			geoHandler.releaseAll(this);
			// Storing the empty id makes WearDataManager skip all data until a node is engaged
			// again.
			storeNodeId(nodeId);
			return;
		}

		if (!Util.isEmpty(this.nodeId))
		{
			if (this.nodeId.equals(nodeId))
			{
				NowLog.logDebug(" same nodeId as last time");
				return;
			}
			storeNodeId(nodeId);
			geoHandler.releaseAll(this);
		}
		else
		{
			// The id must be stored before fetchGeoRequests, because the fetch thread filters
			// paths by the node id kept in WearDataManager.
			storeNodeId(nodeId);
		}
		WearDataManager.getInstance().fetchGeoRequests(this);
	}

	/**
	 * Keeps two copies in step: this one for the same-node check, and WearDataManager's for
	 * filtering paths.
	 */
	private void storeNodeId(String nodeId)
	{
		this.nodeId = nodeId;
		WearDataManager.getInstance().setNodeId(nodeId);
	}

	//メインサービスへ連携
	private ServiceConnection mainConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			NowLog.logDebug("--> MainService Connect!");
			// mainService stays null until this binding completes, and sendGeoFix drops samples
			// until then.
			mainService = ISmartPlusService.Stub.asInterface(service);
		}
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			mainService = null;
			NowLog.logDebug("--> MainService Disconnect!");
		}
	};

	public void sendGeoFix(long ts, long beaconId, double lat, double lon, float circle, int from)
	{
		// The sample is dropped while unbound, and a RemoteException is only printed.
		if (null != mainService)
		{
			try
			{
				mainService.recordSample(ts, beaconId, lat, lon, circle, from);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

    private final ISmartPlusNowService.Stub binder = new ISmartPlusNowService.Stub()
	{
		@Override
		public void registerCallback(ISmartPlusNowCallback callback)
		{
			NowLog.logDebug("ISmartPlusNowCallback register");
			// RemoteCallbackList tracks the registered clients across processes and drops those
			// whose process dies.
			callbacks.register(callback);
		}

		@Override
		public void unregisterCallback(ISmartPlusNowCallback callback)
		{
			NowLog.logDebug("ISmartPlusNowCallback register");
			callbacks.unregister(callback);
		}

		@Override
		public void sendData(String devname, byte[] data)
		{
			NowLog.logDebug("receiveNowMessage() API had called.");
			if (null != geoHandler)
			{
				try
				{
					String str = new String(data, "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
		}
    };

    @Override
    public final IBinder onBind(Intent intent)
	{
		NowLog.logDebugTrace();
        return binder;
    }

	/**
	 * With START_STICKY the system may restart the service with a null intent, which the null
	 * checks below let through without action.
	 */
	@Override
	public final int onStartCommand(Intent intent, int flags, int startId)
	{
		NowLog.logExit();
		if (null != intent)
		{
			String action = intent.getAction();
			if (null != action)
			{
				switch (action)
				{
					case "com.dradania.cwd.wsdapps.nowservice.GEO":
					{
						// An intent without a Recipe extra reads as -100 and is ignored.
						long recipeId = intent.getLongExtra("Recipe", -100);
						if (-100 != recipeId)
						{
							GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
							// An error event is logged and does not reach the registry.
							if (geofencingEvent.hasError())
							{
								String errorMessage = String.format("Location Services error: " + geofencingEvent.getErrorCode());
								NowLog.logError(errorMessage);
							}
							else
							{
								// Get the transition type.
								String transDetail = "";
								int geofenceTransition = geofencingEvent.getGeofenceTransition();
								// Any transition other than ENTER or EXIT is logged as DWELL,
								// though the raw value is still passed on unchanged.
								if (Geofence.GEOFENCE_TRANSITION_ENTER == geofenceTransition)
								{
									transDetail = " GeoFenceEvent!! RecipeID:" + recipeId + " ENTER:" + geofenceTransition;
								}
								else if (Geofence.GEOFENCE_TRANSITION_EXIT == geofenceTransition)
								{
									transDetail = " GeoFenceEvent!! RecipeID:" + recipeId + " EXIT:" + geofenceTransition;
								}
								else
								{
									transDetail = " GeoFenceEvent!! RecipeID:" + recipeId + " DWELL:" + geofenceTransition;
								}
								NowLog.logDebug(transDetail);
								// If onDestroy has already cleared geoHandler, the event is logged
								// but goes nowhere.
								if (null != geoHandler)
									geoHandler.refreshFence(this, recipeId, geofenceTransition);
							}
						}
					}
						break;
					case "com.dradania.cwd.wsdapps.nowservice.ENGAGE_STS":
					{
						// A missing or empty node id leads engageNode to release all fences.
						String newNodeId = intent.getStringExtra("NOW_DATA_STRING_1");
						NowLog.logDebug(" ** onStartCommand() ** get engageNode : " + newNodeId);
						engageNode(newNodeId);
					}
						break;
					default:
						break;
				}
			}
		}
		NowLog.logEntry();
		return START_STICKY;
	}

	@Override
    public final void onCreate()
	{
        super.onCreate();
		String bootlog = "v name:" + AppInfo.getVersionName(this) + " v code:" + AppInfo.getVersionCode(this);
		NowLog.logDebug(bootlog);
		Intent iSps = new Intent(this, SmartPlusMainService.class);
		iSps.putExtra("boot_param", 20047);
		// Binding completes asynchronously in mainConnection, so mainService is still null when
		// onCreate returns.
		bindService(iSps, mainConnection, Context.BIND_AUTO_CREATE);

		//Geoのserviceに接続
		GeofenceManager.getInstance().ensureConnected(this);

		// ジオフェンスのレシーバー
		geoHandler = new GeofenceRegistry();

		// This gives WearDataManager the service context, which it uses to build and send its
		// DATA_CHANGE intents.
		WearDataManager.getInstance().start2(this);

		IntentFilter dataChangeFilter = new IntentFilter("com.dradania.cwd.wsdapps.nowservice.DATA_CHANGE");
		// WearDataManager sends DATA_CHANGE through LocalBroadcastManager, so only this
		// registration receives it.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(dataChangeReceiver,dataChangeFilter);
	}

	@Override
    public final void onDestroy()
	{
		NowLog.logDebugTrace();
        super.onDestroy();
		// Fences are removed and the registry dropped, so later GEO intents find no handler.
		if (null != geoHandler)
		{
			geoHandler.removeAllFences(this);
			geoHandler = null;
		}
		GeofenceManager.getInstance().disconnect();
		WearDataManager.getInstance().stopListening();

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; it is caught and logged so that onDestroy still finishes.
		try
		{
			LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(dataChangeReceiver);
		}
		catch (IllegalArgumentException e)
		{
			NowLog.logError(e.toString());
		}
	}

	@Override
	public final boolean onUnbind(Intent intent)
	{
		NowLog.logDebugTrace();
		return super.onUnbind(intent);
	}

}
