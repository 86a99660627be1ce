/*
 * Bound, sticky service that runs the recipe engine for the wearable. Clients bind to get the
 * ISmartPlusNowService binder, register ISmartPlusNowCallback objects and push GPS fixes, tide
 * tables, messages and preference changes, which are passed on to the RecipeManager; the broadcast
 * methods call back every registered client. onStartCommand dispatches started intents by action:
 * geofence events, connect and disconnect notices, recipe timer fires, accident data and restart
 * notices. Which recipes run follows the file names stored in shared preferences, matched against
 * recipe XML files in the app's private storage.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.dradania.cwd.swpartner.ISmartPlusNowCallback;
import com.dradania.cwd.swpartner.ISmartPlusNowService;
import com.dradania.cwd.swpartner.Service.SmartPlusMainService;
import com.dradania.cwd.swpartner.common.PreferenceStore;
import com.google.android.gms.location.GeofencingEvent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartPlusNowService extends Service {

	// RecipeManager
	RecipeManager recipeManager = null;

	// Last communication device IDs.
	private String lastWearId = null;

	/**
	 * Assigned each time loadEnabledRecipes runs and cleared in onDestroy.
	 */
	private PreferenceStore prefs;

	/**
	 * Holds the remote clients. RemoteCallbackList drops a client whose process dies, and the
	 * broadcast methods lock this list so only one beginBroadcast/finishBroadcast pass runs at a
	 * time.
	 */
	RemoteCallbackList<ISmartPlusNowCallback> callbacks = new RemoteCallbackList<ISmartPlusNowCallback>();

	// BatteryReceiver status change
	private BatteryReceiver batteryReceiver = null;

	// service Conection -> Main
	private ServiceConnection serviceConnection = new MainServiceConnection(
			this);

	/**
	 * Forwarded only while recipeManager exists, so fixes that arrive after onDestroy has nulled
	 * it are dropped.
	 */
	final void notifyGpsValue(double latti, double Longti, double Altitude,
			float speed, float bearing, long time) {
		if (recipeManager != null) {
			recipeManager.updateSensorData(this, latti, Longti, Altitude,
					speed, bearing, time);
		}
	}

	// update the tide data
	// high tide data -> aDataArray1, low tide data -> aDataArray2
	final void handleTideTimes(String timesTideTime, String timesLowTide,
			long validityTime, String area) {
		// The type, hour, min and dst ints of each JSON object are narrowed to one byte each, so
		// {"type":1,"hour":5,"min":30,"dst":0} becomes {1, 5, 30, 0}; values outside -128..127
		// keep only their low 8 bits. A JSONException anywhere, such as a missing key, abandons
		// both lists before anything is dispatched.
		try {
			List<byte[]> aDataArray1 = new ArrayList<byte[]>();
			List<byte[]> aDataArray2 = new ArrayList<byte[]>();
			JSONArray timesTideArray = new JSONArray(timesTideTime);
			JSONArray timesLowArray = new JSONArray(timesLowTide);

			for (int i = 0; i < timesTideArray.length(); i++) {
				JSONObject temp = timesTideArray.getJSONObject(i);
				aDataArray1.add(new byte[] { (byte) temp.getInt("type"),
						(byte) temp.getInt("hour"), (byte) temp.getInt("min"),
						(byte) temp.getInt("dst") });
				NowServiceLog.logDebug("HIGH TIDE type"
						+ (int) aDataArray1.get(i)[0] + " "
						+ (int) aDataArray1.get(i)[1] + "h "
						+ (int) aDataArray1.get(i)[2] + "m dst:"
						+ (int) aDataArray1.get(i)[3]);
			}
			for (int i = 0; i < timesLowArray.length(); i++) {
				JSONObject temp = timesLowArray.getJSONObject(i);
				aDataArray2.add(new byte[] { (byte) temp.getInt("type"),
						(byte) temp.getInt("hour"), (byte) temp.getInt("min"),
						(byte) temp.getInt("dst") });
				NowServiceLog.logDebug("LOW TIDE type"
						+ (int) aDataArray2.get(i)[0] + " "
						+ (int) aDataArray2.get(i)[1] + "h "
						+ (int) aDataArray2.get(i)[2] + "m dst:"
						+ (int) aDataArray2.get(i)[3]);
			}

			if (recipeManager != null) {
				recipeManager.dispatchData(this, aDataArray1, aDataArray2,
						validityTime, area);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Despite its name, this only removes: every created recipe id that is absent from
	 * activeRecipes is removed from the manager. With created [3, 5] and active [5, 7], recipe 3
	 * is removed.
	 */
	private void startNewRecipes(List<Integer> activeRecipes,
			List<Integer> createRecipes) {

		NowServiceLog.logExit();
		boolean find;
		for (Integer recipeId : createRecipes) {
			find = false;
			for (Integer enableId : activeRecipes) {
				if (recipeId.intValue() == enableId.intValue()) {
					find = true;
				}
			}
			if (find == false) {
				NowServiceLog.logDebug("Find match recipe id : " + recipeId);
				recipeManager.removeRecipe(this, recipeId);
			}
		}
		NowServiceLog.logEnter();
	}

	/**
	 * For each active id that is not among the created ones, loads every matching file whose
	 * parsed id equals it, adds it to the manager and calls getRecipeValue, the same call
	 * restoreRecipes uses to start a recipe that is not running. In the example above, id 7 is
	 * loaded and 5 is left alone.
	 */
	private void loadMatchingRecipes(List<Integer> activeRecipes,
			List<Integer> createRecipes) {

		NowServiceLog.logExit();
		boolean find;
		// Accepts names such as smartplus_recipe_custom_download_012.xml, made of a category, a
		// source and a three-digit number; restoreRecipes uses the same pattern.
		Pattern pattern = Pattern
				.compile("^smartplus_recipe_(recommend|custom)_(preinstall|download|original)_\\d{3}.xml");
		RecipeParser parser = new RecipeParser();

		for (Integer enableId : activeRecipes) {
			find = false;
			for (Integer recipeId : createRecipes) {
				if (recipeId.intValue() == enableId.intValue()) {
					find = true;
				}
			}
			if (find == false) {

				// make a preset list in sorted order
				String[] fileList = fileList();
				// fileList() lists the app's private files, and sorting makes matches load in name
				// order.
				Arrays.sort(fileList);

				// enumerate all of the recipe files
				for (String filename : fileList) {

					// check for a recipe request
					if (pattern.matcher(filename).find()) {
						try {
							int aid = parser.parseFileId(filename);

							if (enableId == aid) {
								NowServiceLog.logDebug("Find match recipe file : "
										+ filename);
								RecipeController newRecipe = parser.loadRecipe(
										this, filename);
								recipeManager.addRecipe(newRecipe);
								recipeManager.getRecipeValue(
										newRecipe.getRecipeId(), this);
							}
						} catch (Exception e) {
							// A file that fails to parse or load is printed, and the scan goes on
							// with the next file.
							e.printStackTrace();
						}
					}
				}
			}
		}
		NowServiceLog.logEnter();
	}

	private void restoreRecipes() {

		NowServiceLog.logExit();

		// setting a key pattern
		Pattern pattern = Pattern
				.compile("^smartplus_recipe_(recommend|custom)_(preinstall|download|original)_\\d{3}.xml");

		// Null means the preference set is missing or empty; in that case nothing is loaded, and
		// nothing is stopped here.
		Set<String> enableFiles = loadEnabledRecipes();

		if (enableFiles != null) {

			RecipeParser parser = new RecipeParser();

			// make a preset list in sorted order
			String[] fileList = fileList();
			Arrays.sort(fileList);

			// enumerate all of the recipe files
			boolean find;
			for (String filename : fileList) {

				// check for a recipe request
				if (pattern.matcher(filename).find()) {

					try {
						find = false;

						// Files that match the pattern but are not in the enabled set are skipped
						// and logged as disabled.
						for (String file : enableFiles) {
							if (file.equals(filename)) {
								find = true;
							}
						}
						if (find == true) {
							NowServiceLog.logDebug("Find recipe file : "
									+ filename);
							// The id comes from the file name. A recipe the manager already holds
							// is reused; otherwise it is loaded and added. Next, an id still in
							// the manager's completed set is removed from that set and its state
							// is refreshed with getRecipeState. Any other recipe that is not
							// active is started with getRecipeValue, and one already active is
							// left running.
							int aid = parser.parseFileId(filename);

							// reload the recipe
							if (recipeManager.containsRecipe(aid) == false) {
								// loads an agreement if it is not registered
								RecipeController newRecipe = parser.loadRecipe(
										this, filename);
								recipeManager.addRecipe(newRecipe);
							}

							// exclude from the list of waiting for a
							// notification message from the Wear

							if (recipeManager.removeCompletedId(aid)) {
								// update the recipe status
								recipeManager.getRecipeState(aid, this);
							} else if (recipeManager.isRecipeActive(aid) == false) {
								// start only if there is no startup
								recipeManager.getRecipeValue(aid, this);
							}

						} else {
							NowServiceLog.logDebug("file[" + filename
									+ "] is disable status.");
						}
					} catch (Exception e) {
						// An exception for one file is printed, and the remaining files are still
						// processed.
						e.printStackTrace();
					}
				}
			}
		} else {
			NowServiceLog.logDebug("Recipe is all disable.");
		}
		NowServiceLog.logEnter();
	}

	/**
	 * Stops only the recipes the manager reports as active and removes none, so restoreRecipes can
	 * start them again later.
	 */
	private void stopAllRecipes() {

		NowServiceLog.logExit();
		// stopping all running recipes
		for (Integer recipeId : recipeManager.getRecipeIds()) {

			if (recipeManager.isRecipeActive(recipeId)) {
				recipeManager.stopRecipe(this, recipeId);
			}
		}
		NowServiceLog.logEnter();
	}

	/**
	 * Returns null for both a missing and an empty set, so callers need only one null check to
	 * treat every recipe as disabled.
	 */
	private Set<String> loadEnabledRecipes() {

		NowServiceLog.logExit();
		prefs = PreferenceStore.getInstance(SmartPlusNowService.this);
		Set<String> fileList = prefs.getStringSet("SmartPlusAppSharedPref",
				"now_active_recipe_info", null);
		if (fileList == null || fileList.isEmpty()) {
			// If there is no Preferences
			// assume that there is no active recipe
			NowServiceLog.logEnter("Enable Recipe File does not exist");
			return null;
		}
		NowServiceLog.logEnter("list:" + fileList);
		return fileList;
	}

	/**
	 * Reached through the binder's disconnect method; it brings the manager's recipes in line with
	 * the stored enabled set, or stops them all when that set is null.
	 */
	final void onOnOffStatusChange() {

		NowServiceLog.logExit(" NOW ON/OFF STATUS CHANGE.");

		// get an active list of user preferences
		Set<String> enableFiles = loadEnabledRecipes();

		if (enableFiles != null) {
			// update enabled recipes
			// get a list of created recipes
			List<Integer> createRecipes = recipeManager.getRecipeIds();
			List<Integer> activeRecipes = new ArrayList<Integer>();

			RecipeParser parser = new RecipeParser();

			// get an active list of recipe files
			for (String file : enableFiles) {

				// Each enabled file name is reduced to its id by the same parser the loaders use.
				int aid = parser.parseFileId(file);
				activeRecipes.add(aid);
			}

			// remove recipes that are no longer enabled
			startNewRecipes(activeRecipes, createRecipes);

			// load and start newly enabled recipes
			loadMatchingRecipes(activeRecipes, createRecipes);
		} else {
			// no recipe is enabled: stop all recipes
			recipeManager.stopAllRecipes(this);
		}
		NowServiceLog.logEnter(" NOW ON/OFF STATUS CHANGE.");
	}

	/**
	 * All four broadcast methods share this shape. beginBroadcast snapshots the clients, and each
	 * client is called in turn. A RemoteException is only printed, so later clients are still
	 * reached. finishBroadcast must run before another broadcast can begin.
	 */
	public void broadcastCode(int code) {
		synchronized (callbacks) {
			final int N = callbacks.beginBroadcast();
			for (int i = 0; i < N; i++) {
				try {
					callbacks.getBroadcastItem(i).setNowMode(code);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			callbacks.finishBroadcast();
		}
	}

	public void broadcastMessage(String action, byte[] data) {
		synchronized (callbacks) {
			final int N = callbacks.beginBroadcast();
			for (int i = 0; i < N; i++) {
				try {
					callbacks.getBroadcastItem(i).exchangeData(action, data);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			callbacks.finishBroadcast();
		}
	}

	/**
	 * Each successful call overwrites val, so the result comes from the last client that answered.
	 * With no clients, or if every call fails, it stays the initial {0, 0}.
	 * NowCardRecipe.writeCard reads latitude from index 0 and longitude from index 1.
	 */
	public double[] broadcastLocation() {
		double[] val = new double[2];
		synchronized (callbacks) {
			final int N = callbacks.beginBroadcast();
			for (int i = 0; i < N; i++) {
				try {
					val = callbacks.getBroadcastItem(i).getValues();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			callbacks.finishBroadcast();
		}
		return val;
	}

	public void broadcastRefresh() {
		synchronized (callbacks) {
			final int N = callbacks.beginBroadcast();
			for (int i = 0; i < N; i++) {
				try {
					callbacks.getBroadcastItem(i).notifyNow();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			callbacks.finishBroadcast();
		}
	}

	private final ISmartPlusNowService.Stub binder = new ISmartPlusNowService.Stub() {
		final SmartPlusNowService service = SmartPlusNowService.this;

		@Override
		public void sendCommand(int ai, long ridm, boolean comingSoon,
				float aProgress, double altitude, String aLocation)
				throws RemoteException {
		}

		@Override
		public void registerCallback(ISmartPlusNowCallback cb)
				throws RemoteException {
			NowServiceLog.logDebug("ISmartPlusNowCallback register");
			service.callbacks.register(cb);
		}

		@Override
		public void unregisterCallback(ISmartPlusNowCallback cb)
				throws RemoteException {
			NowServiceLog.logDebug("ISmartPlusNowCallback register");
			service.callbacks.unregister(cb);
		}

		@Override
		public void reportLocation(double aProgress, double altitude,
				double accuracy, float speed, float bearing, long time)
				throws RemoteException {
			NowServiceLog.logDebug("receiveGPSValue() API had called.");
			// Arguments pass by position: the first three parameters become notifyGpsValue's
			// latitude, longitude and altitude, whatever they are named here.
			service.notifyGpsValue(aProgress, altitude, accuracy, speed,
					bearing, time);
		}

		@Override
		public void sendMessage(String timesTideTime, String timesLowTide,
				long validityTime, String area) throws RemoteException {
			NowServiceLog.logDebug("receiveTideTime() API had called.");
			service.handleTideTimes(timesTideTime, timesLowTide, validityTime,
					area);
		}

		@Override
		public void exchangeData(String aLocation, byte[] aMsg)
				throws RemoteException {
			NowServiceLog.logDebug("receiveNowMessage() API had called.");
			if (service.recipeManager != null) {
				String waRoadLocation = null;
				try {
					// aLocation is ignored; the message bytes are decoded as UTF-8 and the
					// resulting text goes to the manager.
					waRoadLocation = new String(aMsg, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				service.recipeManager.onMessage(service, waRoadLocation);
			}
		}

		@Override
		public void disconnect() throws RemoteException {
			NowServiceLog
					.logDebug("preferenceChange() API had called.");
			// Brings the running recipes in line with the enabled list stored in preferences.
			service.onOnOffStatusChange();
		}
	};

	@Override
	public final IBinder onBind(Intent intent) {
		NowServiceLog.logDebug();
		return binder;
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		NowServiceLog.logExit();

		// based on the action propagated by the broadcast, determine processing
		if (intent != null) {
			if ("com.dradania.cwd.swpartner.nowservice.GEO".equals(intent.getAction())) {
				// -100 marks a missing extra. Both Recipe and Monitor must be present for the
				// event to be handled, and the recipe id is narrowed to int for the manager.
				long recipeId = intent.getLongExtra( //
						"Recipe", -100);
				long monitorId = intent.getLongExtra( //
						"Monitor", -100);
				if (-100 != recipeId && -100 != monitorId) {

					NowServiceLog.logDebug(" GeoFenceEvent!! RecipeID:"
							+ recipeId);

					GeofencingEvent geofencingEvent = GeofencingEvent
							.fromIntent(intent);
					if (geofencingEvent.hasError()) {
						NowServiceLog.logError("Location Services error: "
								+ geofencingEvent.getErrorCode());
					} else {
						// get the geofence transition type
						int geofencingTransition = geofencingEvent
								.getGeofenceTransition();
						// The geofence transition type (enter, exit or dwell) goes to the manager
						// together with the recipe id from the intent.
						if (recipeManager != null) {
							recipeManager.triggerRecipe(this, (int) recipeId,
									geofencingTransition);
						}
					}
				}
			} else if ("com.dradania.cwd.swpartner.nowservice.NOW_ACTION_STOP_NOW_RECIPE".equals(intent
					.getAction())) {
				NowServiceLog.logDebug("disconnected. -> Stop all recipe.");
				String wearId = intent.getStringExtra("nodeId");
				NowServiceLog.logDebug(" last connected WearId : " + wearId);

				// On disconnect the battery receiver is dropped and active recipes are stopped.
				// lastWearId is kept, so a reconnect from the same device only restores.
				if (batteryReceiver != null) {
					unregisterReceiver(batteryReceiver);
					batteryReceiver = null;
				}

				stopAllRecipes();

			} else if ("com.dradania.cwd.swpartner.nowservice.NOW_ACTION_IS_READY_NOW_RECIPE"
					.equals(intent.getAction())) {
				NowServiceLog
						.logDebug(" connected.-> complete data update. start recipe.");

				String wearId = intent.getStringExtra("nodeId");

				NowServiceLog.logDebug(" current connected WearId : " + wearId);
				NowServiceLog.logDebug(" last connected wearId on the NowService : "
						+ lastWearId);

				// The null check keeps a repeated ready notice from registering a second battery
				// receiver.
				if (batteryReceiver == null) {
					batteryReceiver = new BatteryReceiver(this);
					IntentFilter filter = new IntentFilter();
					filter.addAction(Intent.ACTION_BATTERY_CHANGED);
					registerReceiver(batteryReceiver, filter);
				}

				// For the same device, recipes are restored in place. For any other device, or the
				// first connect, the service sends [{"nowmsg":1}] to every client on the towear
				// path and blocks for 3 seconds. It then clears completed ids, stops all recipes
				// and restores them from preferences.
				if (lastWearId != null && wearId.equals(lastWearId) == true) {
					// do not recreate the recipes
					NowServiceLog.logDebug("connect the same wear.");

					restoreRecipes();
				} else {
					NowServiceLog
							.logDebug("connect another wear. and all recipe restart.");

					try {
						// notify Wear Service
						JSONObject json = new JSONObject();
						json.put("nowmsg", 1);
						JSONArray array = new JSONArray();
						array.put(json);
						String msg = array.toString();
						byte[] bytes = msg.getBytes("UTF-8");
						broadcastMessage(
								"/messageApi/nowmsg/towear/",
								bytes);

						Thread.sleep(3000);

						recipeManager.clearCompletedIds();
						stopAllRecipes();
						restoreRecipes();
						// Recorded only after the whole restart succeeds; if anything throws,
						// lastWearId keeps its old value and the next ready notice runs the full
						// restart again.
						lastWearId = wearId;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if ("com.dradania.cwd.swpartner.AXX_TIMER".equals(intent.getAction())) {
				NowServiceLog.logDebug("Axx timer fire.");
				// pending data in the process
				if (recipeManager != null) {
					// Alarms scheduled by AlarmRecipe arrive here carrying their recipe and
					// monitor extras.
					recipeManager.onTimer(this, intent);
				}
			} else if ("com.dradania.cwd.swpartner.nowserive.NOW_ACTION_ACCIDENT_RECIPE".equals(intent.getAction())) {
				NowServiceLog.logDebug(" Recipe Accident.");
				recipeManager.handleRecipeMessage(this,
						intent.getByteArrayExtra("EXTRA_NOW_ACCIDENT"));

			} else if ("com.dradania.cwd.swpartner.nowserive.NOW_RESTART_WEAR_SERVICE".equals(intent.getAction())) {
				NowServiceLog.logDebug(" Wear reBoot");
				recipeManager.resumeAllRecipes(this);
			}
		}
		NowServiceLog.logEnter();
		return Service.START_STICKY;
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		NowServiceLog.logDebug("v name:" + FileLogger.getVersionName(this)
				+ " v code:" + FileLogger.getVersionCode(this));

		Intent intent = new Intent(this, SmartPlusMainService.class);
		intent.putExtra("boot_param", 20047);
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);

		GeofenceManager.getInstance().connect(this);

		// Shut down and nulled in onDestroy; the null checks elsewhere skip forwarding once it is
		// gone.
		recipeManager = new RecipeManager();

		WearCardSender.getInstance().connect(this);
	}

	@Override
	public final void onDestroy() {
		NowServiceLog.logDebug();

		super.onDestroy();

		if (prefs != null) {
			prefs = null;
		}

		// Shutting down and nulling the manager turns later binder calls that check it for null
		// into no-ops.
		if (recipeManager != null) {
			recipeManager.shutdown(this);
			recipeManager = null;
		}

		GeofenceManager.getInstance().disconnect();
		WearCardSender.getInstance().disconnect();
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		// Releases the binding to SmartPlusMainService made in onCreate.
		unbindService(serviceConnection);
	}

	@Override
	public final boolean onUnbind(Intent intent) {
		NowServiceLog.logDebug();
		return super.onUnbind(intent);
	}
}
