/*
 * A single shared instance watches the wearable data layer for geofence request items whose path
 * starts with /dataApi/georequest/ followed by the node id, and relays them as one local
 * DATA_CHANGE broadcast. Each matching item adds a numbered group of extras for flag, latitude,
 * longitude, radius, kind, id and time, and NOW_DATA_MSG_NO carries how many groups there are.
 * Nothing is sent when no item matches. onDataChanged handles live changes, while fetchGeoRequests
 * reads all current items on a background thread. Both need a context, set by start2 or
 * fetchGeoRequests, and a non-empty node id set through setNodeId.
 */
package com.dradania.cwd.wsdapps.nowservice;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.support.v4.content.LocalBroadcastManager;

import com.dradania.cwd.wsdapps.Service.Util;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class WearDataManager  implements DataClient.OnDataChangedListener
{
	/**
	 * Created lazily by getInstance; createClient registers this same object as the data listener.
	 */
	private static WearDataManager instance = null;
	private Context context = null;
	private String nodeId = null;
	private DataClient dataClient = null;

	private WearDataManager()
	{
	}

	/**
	 * The listener added is instance, so getInstance must already have run, which holds because
	 * only instance methods reach this.
	 */
	private DataClient createClient(Context context)
	{
		DataClient mDataClient = Wearable.getDataClient(context);
		mDataClient.addListener(instance);
		return mDataClient;
	}

	public static WearDataManager getInstance()
	{
		if (null == instance)
		{
			instance = new WearDataManager();
		}
		return instance;
	}

	public void stopListening()
	{
		NowLog.logDebug(" mDataClient：" + dataClient);
		if (null != dataClient)
		{
			dataClient.removeListener(instance);
			dataClient = null;
		}
	}

	/**
	 * A context set here is what onDataChanged requires before it will broadcast anything.
	 */
	public void start2(Context context)
	{
		this.context = context;
		dataClient = createClient(this.context);
	}

	/**
	 * Returns false when it had to create the client, and true only when both the client and the
	 * context were already set. The fetch loop therefore makes one more pass after start2.
	 */
	public boolean ensureClient(Context context)
	{
		NowLog.logDebug("## DataClinet:" + dataClient);
		if (null == dataClient || null == this.context)
		{
			start2(context);
			return false;
		}
		return true;
	}

	public void fetchGeoRequests(Context context)
	{
		NowLog.logExit();
		// An existing context is kept; the argument is used only when none is set.
		if (null == this.context)
		{
			this.context = context;
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// nodeId is read when the thread runs, so an id cleared in the meantime stops the
				// fetch.
				if (!Util.isEmpty(nodeId))
				{
					// The first pass may create the client and return false; after a 10 ms sleep
					// the next pass returns true.
					while (!ensureClient(context))
					{
						try
						{
							Thread.sleep(10);
						}
						catch (InterruptedException e)
						{
							NowLog.logDebug(e.getMessage());
						}
					}

					Task<DataItemBuffer> task = dataClient.getDataItems();
					DataItemBuffer dataItemBuffer = null;
					try
					{
						// This blocks the worker thread until the items arrive; on failure the
						// buffer stays null and the thread ends without broadcasting.
						dataItemBuffer = Tasks.await(task);
					}
					catch (ExecutionException | InterruptedException e)
					{
						e.printStackTrace();
						NowLog.logDebug(e.getMessage());
					}

					if (null == dataItemBuffer)
						return;

					// Freezing copies the items into a list that can be used apart from the
					// buffer.
					List<DataItem> dataItems = FreezableUtils.freezeIterable(dataItemBuffer);

					int sum = 0;
					Intent intent = new Intent(WearDataManager.this.context,SmartPlusNowService.class);
					intent.setAction("com.dradania.cwd.wsdapps.nowservice.DATA_CHANGE");

					for (DataItem dataItem: dataItems)
					{
						String rawPath = dataItem.getUri().getPath();
						// This is a prefix match, so a node id of "n1" also accepts a path
						// starting with "/dataApi/georequest/n12".
						if (rawPath.startsWith("/dataApi/georequest/" + nodeId))
						{
							// sum is incremented first, so keys are 1-based: the first item's
							// latitude goes under "NOW_DATA_DOUBLE_1" + 1, which is
							// "NOW_DATA_DOUBLE_11", and the second item's under
							// "NOW_DATA_DOUBLE_12".
							sum++;
							DataMap dataMap = DataMapItem.fromDataItem(dataItem).getDataMap();

							// Only the flag has an explicit default, false, for when its key is
							// absent.
							intent.putExtra("NOW_DATA_BOOL_1"+sum,dataMap.getBoolean("key_geo_flg", false));
							intent.putExtra("NOW_DATA_DOUBLE_1"+sum,dataMap.getDouble("key_geo_lat"));
							intent.putExtra("NOW_DATA_DOUBLE_2"+sum,dataMap.getDouble("key_geo_lon"));
							intent.putExtra("NOW_DATA_DOUBLE_3"+sum,dataMap.getDouble("key_geo_radius"));
							intent.putExtra("NOW_DATA_INT_1"+sum,dataMap.getInt("key_geo_kind"));
							intent.putExtra("NOW_DATA_INT_2"+sum,dataMap.getInt("key_geo_id"));
							intent.putExtra("NOW_DATA_LONG_1"+sum,dataMap.getLong("key_geo_time"));
						}
					}
					if(sum > 0)
					{
						intent.putExtra("NOW_DATA_MSG_NO",sum);
						LocalBroadcastManager.getInstance(WearDataManager.this.context).sendBroadcast(intent);
					}
				}
			}
		}).start();
	}

	public void setNodeId(String nodeId)
	{
		this.nodeId = nodeId;
	}

	@Override
	public void onDataChanged(DataEventBuffer dataEvents)
	{
		// The caller's identity is cleared for the work below and restored in finally, even if
		// building the intent throws.
		long ident = Binder.clearCallingIdentity();
		try
		{
			if (null != context && !Util.isEmpty(this.nodeId))
			{
				int sum = 0;
				Intent intent = new Intent(context,SmartPlusNowService.class);
				intent.setAction("com.dradania.cwd.wsdapps.nowservice.DATA_CHANGE");

				for (DataEvent event : dataEvents)
				{
					// Only changed items count; a deleted request item produces no broadcast here.
					if(event.getType() == DataEvent.TYPE_CHANGED)
					{
						String rawPath = event.getDataItem().getUri().getPath();
						if (rawPath.startsWith("/dataApi/georequest/" + nodeId))
						{
							NowLog.logDebug(" recv path:" + rawPath);
							sum++;

							DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();

							intent.putExtra("NOW_DATA_BOOL_1"+sum,dataMap.getBoolean("key_geo_flg", false));
							intent.putExtra("NOW_DATA_DOUBLE_1"+sum,dataMap.getDouble("key_geo_lat"));
							intent.putExtra("NOW_DATA_DOUBLE_2"+sum,dataMap.getDouble("key_geo_lon"));
							intent.putExtra("NOW_DATA_DOUBLE_3"+sum,dataMap.getDouble("key_geo_radius"));
							intent.putExtra("NOW_DATA_INT_1"+sum,dataMap.getInt("key_geo_kind"));
							intent.putExtra("NOW_DATA_INT_2"+sum,dataMap.getInt("key_geo_id"));
							intent.putExtra("NOW_DATA_LONG_1"+sum,dataMap.getLong("key_geo_time"));
						}

					}
				}

				if(sum>0)
				{
					intent.putExtra("NOW_DATA_MSG_NO",sum);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
			}
			else
			{
				// Without a context nothing can be sent, and without an engaged node all data is
				// skipped; each case is logged separately.
				if (null == context)
				{
					NowLog.logDebug(" illegal context.");
				}
				else
				{
					NowLog.logDebug(" not Engage.");
				}
			}
		}
		finally
		{
			Binder.restoreCallingIdentity(ident);
		}
	}
}
