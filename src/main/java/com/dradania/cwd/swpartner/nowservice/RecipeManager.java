/*
 * Keeps the service's list of recipe controllers and routes outside events to them by recipe id:
 * wear messages, timer intents, battery broadcasts, sensor data and trigger values. Lookups walk
 * the list in insertion order and act on the first controller with a matching id. A second list
 * records, at most once each, the ids of recipes finished by an incoming message, until
 * removeCompletedId or clearCompletedIds drops them. Every public method is synchronized on the
 * manager, so list changes from other threads cannot interleave with an iteration.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeManager {
	/**
	 * Holds RecipeController instances in insertion order; an id can appear more than once, and
	 * lookups act on the earliest match.
	 */
	private List recipes = new ArrayList();
	/**
	 * Integer ids recorded by stopAndTrackRecipe, never duplicated.
	 */
	private List completedIds = new ArrayList();

	/**
	 * Returns the recipeid of the first element of a UTF-8 JSON array, for example
	 * [{"recipeid":5}] gives 5. Null data, bad JSON, an empty array or a missing key all give -1.
	 */
	private int parseRecipeId(byte[] data) {
		int result = -1;
		try {
			if (data != null) { // Null safe
				String str = new String(data, "UTF-8");
				JSONArray array = new JSONArray(str);
				JSONObject json = array.getJSONObject(0);
				result = json.getInt("recipeid");
			}
		} catch (Exception e) {
			e.printStackTrace();;
		}
		return result;
	}

	/**
	 * Force-stops the first controller with this id and drops it from the list; if none matches,
	 * nothing changes.
	 */
	private synchronized void finishRecipe(Context context, int recipeid) {
		NowServiceLog.logExit();
		RecipeController localBean = null;
		Iterator iter = recipes.iterator();
		while (iter.hasNext()) {
			RecipeController bean = (RecipeController) iter.next();
			if (bean.getRecipeId() == recipeid) {
				bean.stopRecipeForced(context);
				localBean = bean;
				break;
			}
		}
		// Removal waits until after the loop so the list is not changed while the iterator walks
		// it.
		if (localBean != null) { //Null safe
			recipes.remove(localBean);
		}
	}

	/**
	 * Private and called only from handleRecipeMessage, which already holds the lock; the id is
	 * recorded even when no controller had it.
	 */
	private void stopAndTrackRecipe(Context context, int recipeid) {
		if (this.completedIds == null)
			return;
		finishRecipe(context, recipeid); //Finish the recipe
		boolean add = true; //Default is first unique completion.
		//Make sure this is a unique completion id
		for (int i = 0; i < this.completedIds.size(); i++) { //For each completion that we already have
			if (((Integer) completedIds.get(i)).intValue() == recipeid) { //If it's in the list
				add = false;//This isn't the first.
				break;
			}
		}
		// For example, with completedIds [3, 7], id 7 leaves the list as it is, while id 9 makes
		// it [3, 7, 9].
		if (add) //If this is the first
		{
			this.completedIds.add(Integer.valueOf(recipeid)); //Set it to complete
		}
	}

	/**
	 * Returns -1 when no recipe has this id, otherwise whatever startRecipe returns.
	 */
	public synchronized int getRecipeValue(int recipeId, Context context) {
		NowServiceLog.logExit();
		int i = -1;
		Iterator iterator = recipes.iterator();
		while (true) 
		{
			if (!iterator.hasNext())
				break;
			RecipeController bean = (RecipeController) iterator.next();
			if (bean.getRecipeId() == recipeId) 
			{
				// Only the first controller with this id is started, even if a later one shares
				// it.
				i = bean.startRecipe(context);
				break;
			}
		}
		NowServiceLog.logEnter();
		return i;
	}

	/**
	 * Returns 0 when the controller is added and -1 for null; an id already in the list is added
	 * again, not replaced.
	 */
	public synchronized int addRecipe(RecipeController recipeBean) {
		NowServiceLog.logExit();
		int i = -1;
		if ((recipeBean != null) && (this.recipes != null)) 
		{
			recipes.add(recipeBean);
			i = 0;
		}
		NowServiceLog.logEnter();
		return i;
	}

	/**
	 * Ids come out in list order, one per controller, so duplicate ids repeat; an empty list gives
	 * an empty result.
	 */
	public synchronized List<Integer> getRecipeIds() {
		List ids = new ArrayList();
		if (this.recipes.size() > 0) {
			RecipeController bean;
			// The id is added in the loop's update clause, after the body has set bean, so
			// controllers with ids 4 and 9 give [4, 9].
			for (Iterator iter = this.recipes.iterator(); iter.hasNext(); ids.add(
					Integer.valueOf(bean.getRecipeId()))) {
				bean = (RecipeController) iter.next();
			}
		}
		return ids;
	}

	// shutdown recipe
	public synchronized void shutdown(Context context) {
		// After this call the recipe list is empty.
		stopAllRecipes(context);
	}

	public synchronized void updateSensorData(Context context, double latitude, double longitude, double altitude, float accuracy, float speed, long time) {
		Iterator iter = recipes.iterator();
		while (iter.hasNext()) {
			RecipeController bean = (RecipeController) iter.next();
			// Only running controllers get location updates; stopped ones are skipped.
			if (bean.isRunning()) {
				bean.updateValues(context, latitude, longitude, altitude, accuracy, speed, time);
			}
		}
	}

	// stopping a recipe
	public synchronized void stopRecipe(Context context,
			int tappedRecipeId) {
		NowServiceLog.logExit();
		Iterator iter = recipes.iterator();
		while (iter.hasNext()) { 
			RecipeController bean = (RecipeController) iter.next();
			if (bean.getRecipeId() == tappedRecipeId) {
				bean.stopRecipe(context);
				break;
			}
		}
		NowServiceLog.logEnter();
	}

	/**
	 * Delivers value as arg1 of a type-5 message with success false to the first controller with
	 * this id; an unknown id is ignored.
	 */
	public synchronized void triggerRecipe(Context context, int recipeId, int value) {
		Iterator iterator = this.recipes.iterator();
		while (iterator.hasNext()) {
			RecipeController bean = (RecipeController) iterator.next();
			if (bean.getRecipeId() == recipeId) {
				bean.receiveMessage(context, 5, false,
						value, 0L, 0.0D, 0.0D);
				break;
			}
		}
	}

	// when timer fires, dispatching to selected recipe
	public synchronized void onTimer(Context context, Intent intent) {
		// -1 is both the default for a missing extra and the rejected value, so an intent without
		// a recipe id is dropped.
		int intExtra = intent.getIntExtra("EXTRA_RECIPE_ID", -1); //Get the recipe id from the intent in the service
		NowServiceLog.logVerbose("onTimer() timer recipeid = " + intExtra + "recipe size:" + this.recipes.size());
		if ( -1 == intExtra) {
			NowServiceLog.logDebug("onTimer() recipe == -1 illegal extra data.");
			return;
		}
		Iterator iterator = recipes.iterator(); //Set up to iterate
		while (iterator.hasNext()) { //Check for a recipe with the same id as passed by the timer
			RecipeController bean = (RecipeController) iterator.next();
			if (bean.getRecipeId() == intExtra) { //When this recipe matches the id in the timer intent
				bean.onTimer(context, intent); //Hand the timer to it.
				break;
			}
		}
	}

	/**
	 * Acts only on nowmsg 4 and 10; other types are logged and ignored. Bad JSON or a missing key
	 * throws JSONException, which is printed and ends the handling before any controller is
	 * called.
	 */
	public synchronized void onMessage(Context context, String message) {
		long arg1 = 0L;
		long arg2 = 0L;
		try {
			JSONArray array = new JSONArray(message);
			JSONObject json = array.getJSONObject(0);
			NowServiceLog.logDebug(json.toString(4));
			int msgType = json
					.getInt("nowmsg");
			NowServiceLog.logDebug("===== msgId : " + msgType);
			if (4 == msgType)
			{
				int j = json.getInt("recipeid");
				int newAid = json.getInt("aid");
				boolean value = json.getBoolean("sts");
				double d = 0.0D;
				// Which extra fields are read depends on aid. Aid 9 reads darg1; 4, 6, 10 and 27
				// read arg1 and arg2; 12, 13, 14, 20 and 103 read arg1; any other aid reads none
				// and passes zeros. An absent field skips the dispatch.
				switch (newAid) {
				default:
					break;
				case 9:
					d = json.getDouble("darg1");
					break;
				case 10:
				case 27:
					arg1 = json.getLong("arg1");
					arg2 = json.getLong("arg2");
					break;
				case 4:
				case 6:
					arg1 = json.getLong("arg1");
					arg2 = json.getLong("arg2");
					break;
				case 13:
				case 14:
				case 12:
					arg1 = json.getLong("arg1");
					break;
				case 103:
				case 20:
					arg1 = json.getLong("arg1");
					break;
				}
				Iterator iter = recipes.iterator();
				while (iter.hasNext()) {
					RecipeController bean = (RecipeController) iter.next();
					if (bean.getRecipeId() == j) {
						// darg2 is always 0.0, and only the first controller with this recipeid
						// gets the message.
						bean.receiveMessage(context, 
								newAid, value, arg1, arg2,
								d, 0.0D);
						break;
					}
				}
			} else if (10 == msgType) {
				String accident_id_list = json.getString("accidentlist");
				NowServiceLog.logDebug("get accident id list : "+accident_id_list);
				String[] accid;
				String delimiter = ":";
				// Ids are split on colons, so "3:8" force-starts recipes 3 then 8 through
				// getRecipeState. Limit 0 drops trailing empty parts, so "3:8:" does the same. A
				// non-numeric part throws NumberFormatException, which the JSONException handler
				// does not catch, after any earlier ids have been handled.
				accid = accident_id_list.split(delimiter, 0);
				int [] gg= new int[accid.length];
				for (int i=0;i<gg.length;i++) {
					gg[i]= Integer.parseInt(accid[i]);
					NowServiceLog.logDebug(" accidentId["+i+"] : "+gg[i]);
					getRecipeState(gg[i], context);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// dispatch sensor data
	public synchronized void dispatchData(Context context, List sensorData,
			List cond, long timestamp, String tag) {
		Iterator iter = recipes.iterator();
		while (iter.hasNext()) {
			RecipeController bean = (RecipeController) iter.next();			
			// Only running controllers receive sensor data.
			if (bean.isRunning()) {
				bean.onNewData(context, sensorData, cond, timestamp, tag);
			}
		}
	}

	/**
	 * Stops and records the recipe named in a wear message; a payload whose id cannot be parsed
	 * changes nothing.
	 */
	public synchronized void handleRecipeMessage(Context context, byte[] result) 
	{
		int mdp = parseRecipeId(result);

		if (-1 != mdp) {
			stopAndTrackRecipe(context, mdp);
		}
	}

	/**
	 * True if any controller has this id, whether it is running or not.
	 */
	public synchronized boolean containsRecipe(int recipeId) 
	{
		NowServiceLog.logExit();
		boolean ret = false;
		Iterator iterator = this.recipes.iterator();
		while (iterator.hasNext())
		{
			if (((RecipeController) iterator.next())
					.getRecipeId() == recipeId)
			{
				ret = true;
				break;
			}
		}
		NowServiceLog.logEnter(" ret:" + ret);
		return ret;
	}

	/**
	 * Force-starts the first controller with this id and returns forceStartRecipe's result, or -1
	 * when none has it.
	 */
	public synchronized int getRecipeState(int recipeId, Context context) {
		NowServiceLog.logExit();
		Iterator iterator = this.recipes.iterator();
		int ret = -1;
		while (true) {
			if (!iterator.hasNext())
				break;
			RecipeController bean = (RecipeController) iterator.next();
			if (bean.getRecipeId() == recipeId) {
				ret = bean.forceStartRecipe(context);
				break;
			}
		}
		NowServiceLog.logEnter();
		return ret;
	}

	public synchronized void clearCompletedIds() 
	{
		this.completedIds.clear();
	}

	public synchronized void stopAllRecipes(Context context) {
		NowServiceLog.logExit("stopAllRecipe() recipe size:" + this.recipes.size());
		Iterator iterator = this.recipes.iterator();
		// Each recipe gets RecipeController.stopRecipe before the list is cleared.
		while (iterator.hasNext())
			((RecipeController) iterator.next()).stopRecipe(context);
		// The list is cleared after the loop rather than changed inside it; afterwards every
		// lookup by id finds nothing until recipes are added again.
		this.recipes.clear();

		NowServiceLog.logEnter("stopAllRecipe() recipe size:" + this.recipes.size());
	}

	public synchronized void removeRecipe(Context context,
			int recipeId) {
		// Same pattern as finishRecipe but stops with RecipeController.stopRecipe; only the first
		// match is removed.
		NowServiceLog.logExit();
		Iterator iterator = this.recipes.iterator();
		RecipeController removed = null;
		while (true) {
			if (!iterator.hasNext())
				break;
			RecipeController bean = (RecipeController) iterator
					.next();
			if (bean.getRecipeId() == recipeId) {
				bean.stopRecipe(context);
				removed = bean;
				break;
			}
		}
		if (removed != null)
			this.recipes.remove(removed);
		NowServiceLog.logEnter();
	}

	/**
	 * Every controller gets the intent, running or not.
	 */
	public synchronized void onBatteryChanged(Context context, Intent intent) {
		Iterator iterator = this.recipes.iterator();
		while (iterator.hasNext()) {
			RecipeController bean = (RecipeController) iterator.next();
			bean.dispatchIntent(context, intent);
		}
	}

	/**
	 * With duplicate ids, a running match further down still counts even if an earlier match is
	 * stopped.
	 */
	public synchronized boolean isRecipeActive(int recipeId) {
		NowServiceLog.logExit();

		RecipeController bean;
		boolean ret = false;
		Iterator iterator = this.recipes.iterator();
		while (iterator.hasNext()) {
			bean = (RecipeController) iterator.next();
			if (bean.getRecipeId() == recipeId && bean.isRunning()) {
				ret = true;
				break;
			}
		}
		NowServiceLog.logEnter(" ret:" + ret);
		return ret;
	}

	/**
	 * Calls forceStartWearRecipe on every controller without checking whether it is running.
	 */
	public synchronized void resumeAllRecipes(Context context) {
		Iterator iterator = this.recipes.iterator();
		RecipeController bean;
		while (iterator.hasNext()) {
			bean = (RecipeController) iterator
					.next();
			bean.forceStartWearRecipe(context);
		}
	}

	/**
	 * Removes the id and returns true if it was present. Each id is stored at most once, so
	 * stopping at the first hit clears it. remove(int) removes by index here, which is the
	 * position just found.
	 */
	public synchronized boolean removeCompletedId(int recipeId) {
		boolean ret = false;
		int listSize;
		if (this.completedIds != null) {
			listSize = this.completedIds.size();
			for (int idx = 0; idx < listSize; idx++){
				if (((Integer) this.completedIds.get(idx)).intValue() == recipeId) {
					this.completedIds.remove(idx);
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
}
