/*
 * Receives Wearable data-layer changes and turns cards addressed to this device into queued work.
 * Changed items on the card path are checked against `localNodeId` of the shared `WearCardHub`
 * singleton. A matching item's `DataMap` fields are copied into a one-element JSON array, with an
 * optional image pulled from an asset and Base64-encoded. That JSON is then enqueued as a
 * `WearCardTask` tagged with the hub's `nextCardId`. `SmartPlusWearNowService` is started with
 * that same id, and the counter is advanced afterwards. `onCreate` also starts that service,
 * independent of any card.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.util.Base64;

import com.dradania.cwd.swpartner.Service.ServiceUtil;
import com.dradania.cwd.swpartner.WatchFace.logging.AppLog;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NowWearableListenerService extends WearableListenerService{
	/**
	 * onDataChanged
	 */
	@Override
	public final void onDataChanged(final DataEventBuffer dataEventBuffer) {
		AppLog.begin();
		// Clears the caller's Binder identity so the work below runs as this process; the finally
		// block restores it and releases the event buffer.
		final long token = Binder.clearCallingIdentity();
		try {
			final WearCardHub recipeSpeedTracker = WearCardHub.getInstance();
			final Context contextToFile = getApplicationContext();

			for (DataEvent event : dataEventBuffer) {
				// Deleted items and any other non-changed events are ignored.
				if(event.getType() != DataEvent.TYPE_CHANGED) {	//only changed events.
					continue;
				}
				AppLog.debug("something is changed");
				// This per-event try keeps one malformed item from stopping the remaining events.
				try {
					DataItem wearItem = event.getDataItem();
					final Uri uri = wearItem.getUri();
					String path = uri.getPath();

					AppLog.debug(" path = " + path);
					if ("/dataApi/now/card/".equals(path)) {
						DataMap map = DataMapItem.fromDataItem(wearItem).getDataMap();
						AppLog.begin();
						// Only cards whose `nodeid` equals this device's node id are processed;
						// cards for other nodes are only logged.
						if(map.getString("nodeid").equals(recipeSpeedTracker.localNodeId)) {
							AppLog.info("Card For MyDevice. myid:"+recipeSpeedTracker.localNodeId);
							Bitmap bitmap = null;
							final int nowmsg = map.getInt("nowmsg");
							// A `nowmsg` of 8 means the card carries an image asset; `await()`
							// blocks until the asset's file descriptor result arrives.
							if(8 == nowmsg) {
								Asset asset = map.getAsset("assets");
								final DataApi.GetFdForAssetResult assetsResult = Wearable.DataApi.getFdForAsset(recipeSpeedTracker.client, asset).await();
								final InputStream assetInputStream = assetsResult.getInputStream();
								if (null == assetInputStream) {
									AppLog.error("NOW assetInputStream == null");
									// Skips this card entirely: no task is enqueued and no card id
									// is consumed.
									continue;
								}

								bitmap = BitmapFactory.decodeStream(assetInputStream);
							} else {
								AppLog.debug(" no bitmap.");
							}
							final long recipeId = map.getLong("recipeid");
							final long expiration = map.getLong("expiration");
							final int bid = map.getInt("bid");
							final String title = map.getString("title");
							final String msg1 = map.getString("msg1");
							final String msg2 = map.getString("msg2");
							final int kind = map.getInt("kind");
							final long arg1 = map.getLong("arg1");
							final long arg2 = map.getLong("arg2");
							final double darg1 = map.getDouble("darg1");
							final double darg2 = map.getDouble("darg2");
							final int strength = map.getInt("strength");
							final double mapLati = map.getDouble("mapLati");
							final double mapLong = map.getDouble("mapLong");
							final int mapRadius = map.getInt("mapRadius");

							try {
								JSONObject jobj = new JSONObject();
								jobj.put("recipeid", recipeId);
								jobj.put("expiration", expiration);
								jobj.put("bid", bid);
								jobj.put("title", title);
								jobj.put("msg1", msg1);
								jobj.put("msg2", msg2);
								jobj.put("kind", kind);
								jobj.put("arg1", arg1);
								jobj.put("arg2", arg2);
								jobj.put("darg1", darg1);
								jobj.put("darg2", darg2);
								jobj.put("strength", strength);
								jobj.put("mapLati", mapLati);
								jobj.put("mapLong", mapLong);
								jobj.put("mapRadius", mapRadius);
								// Any `nowmsg` other than 8 is forwarded as 5 together with
								// `imageId`; for example, an incoming 3 becomes 5. For 8, the
								// decoded bitmap is re-encoded by `ServiceUtil.bitmapToBytes` and
								// embedded as Base64 text.
								if (8 == nowmsg) {
									jobj.put("nowmsg", 8);
									byte[] encImage = ServiceUtil.bitmapToBytes(bitmap);
									jobj.put("assets", Base64.encodeToString(encImage, Base64.DEFAULT));
								} else {
									jobj.put("nowmsg", 5);
									jobj.put("imageId", map.getInt("imageId"));
								}

								JSONArray jarray = new JSONArray();
								jarray.put(jobj);

								// The task and the intent extra carry the same id so the service
								// can match them. For example, with `nextCardId` 4, the task gets
								// 4, the extra is 4, and the counter becomes 5. The counter only
								// advances if `startService` returns without throwing.
								WearCardTask cardTask = new WearCardTask(recipeSpeedTracker, jarray.toString(), recipeSpeedTracker.nextCardId);
								recipeSpeedTracker.enqueue(cardTask);

								long cardToken = recipeSpeedTracker.nextCardId;
								Intent startIntent = new Intent(contextToFile, SmartPlusWearNowService.class);
								startIntent.setAction("con.casio.cwd.swpartner.ACTION_CARD_RECEIVE");
								startIntent.putExtra("extra_rsv_card_id", cardToken);
								contextToFile.startService(startIntent);

								recipeSpeedTracker.nextCardId++;

							} catch(JSONException je) {
								je.printStackTrace();
							} catch(Exception e) {
								e.printStackTrace();
							}finally {
								// Runs on both success and failure, once the bitmap has been
								// encoded or abandoned.
								if (null != bitmap) {
									bitmap.recycle();
								}
							}
						} else {
							AppLog.info("Card For OtherDevice. myid:"+recipeSpeedTracker.localNodeId);
						}
						AppLog.end();
					} else {
						AppLog.debug(" other event."+path);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dataEventBuffer.release();
			Binder.restoreCallingIdentity(token);
		}
		AppLog.end();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Starts `SmartPlusWearNowService` with no action or extras whenever this listener is
		// created.
		Intent svrIntent = new Intent(NowWearableListenerService.this, SmartPlusWearNowService.class);
		NowWearableListenerService.this.startService(svrIntent);

		AppLog.trace();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		AppLog.trace();
	}
}
