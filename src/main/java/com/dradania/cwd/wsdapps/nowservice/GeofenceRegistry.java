/*
 * Keeps the list of geofence recipes and applies enable, update and disable commands carried in
 * Intent extras, registering or unregistering each GeofenceRecipe as it changes. When a geofence
 * event arrives, it unregisters the matching recipe and reports the recipe ID to
 * SmartPlusNowService. The methods that change the list synchronize on the registry.
 */
package com.dradania.cwd.wsdapps.nowservice;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofenceRegistry implements GeofenceListener {

	private List<RecipeBase> regions;

	public GeofenceRegistry() {
		regions = new ArrayList<>();
	}

	@Override
	public void onGeofenceEvent(Context context, long recipeId, int type, boolean isEntering, long timeSeconds, long date, double latitude, double longitude) {
		// Only the first recipe with a matching ID is unregistered, and it stays in the list.
		// context must be a SmartPlusNowService, since it is cast for the report that follows.
		for (final RecipeBase region : regions) {
			if (region.getRecipeId() == recipeId) {
				region.unregister(context);
				break;
			}
		}
		((SmartPlusNowService)context).sendGeoFix(0L, 0L, 0.0, 0.0, 0.0F, (int)recipeId);
	}

	public synchronized void removeAllFences(Context context) {		
		for (final RecipeBase region : regions) {
			region.unregister(context);
		}
		regions.clear();
	}
	
	public synchronized void handleGeoIntent(Context context, Intent intent) {
		NowLog.logDebug(" receiveGeoData.");
		
		// Commands are numbered from 1 to NOW_DATA_MSG_NO, and each extra key is its base name
		// followed by that number in decimal. For example, the recipe ID of command 3 is read from
		// "NOW_DATA_INT_23". Without a count extra, nothing is done.
		int  msgCount   = intent.getIntExtra("NOW_DATA_MSG_NO", 0);
		for (int i = 1; i < msgCount + 1; i++) {
			int recipeId    = intent.getIntExtra("NOW_DATA_INT_2" + i, 0);
			int condition   = intent.getIntExtra("NOW_DATA_INT_1" + i, 0);
			boolean enable  = intent.getBooleanExtra("NOW_DATA_BOOL_1" + i, false);
			double latitude = intent.getDoubleExtra("NOW_DATA_DOUBLE_1" + i, (double) 0.0);
			double longitude= intent.getDoubleExtra("NOW_DATA_DOUBLE_2" + i, (double) 0.0);
			double radius   = intent.getDoubleExtra("NOW_DATA_DOUBLE_3" + i, (double) 0.0);
			long period     = intent.getLongExtra("NOW_DATA_LONG_1" + i, (long) 0);
			
			if (enable) {
				NowLog.logDebug(" ON. ID:" + recipeId);
				
				boolean updated = false;
				for (final RecipeBase region : regions) {
				
					// An existing recipe is unregistered, changed and registered again. The cast
					// assumes every list entry is a GeofenceRecipe, which holds for the entries
					// this method adds.
					if (region.getRecipeId() == recipeId) {
						((GeofenceRecipe)region).unregister(context);
						 ((GeofenceRecipe)region).setLatitude(latitude);
						 ((GeofenceRecipe)region).setLongitude(longitude);
						 ((GeofenceRecipe)region).setRadius((int)radius);
						// Incoming condition 1 is stored as 2 and condition 2 as 1; any other
						// value is stored as 3 together with the period extra.
						if (1 == condition) {
							((GeofenceRecipe)region).setCondition(2);
						} else if (2 == condition){
							((GeofenceRecipe)region).setCondition(1);							
						} else {
							((GeofenceRecipe)region).setCondition(3);
							((GeofenceRecipe)region).setTimeSeconds(period);							
						}
						((GeofenceRecipe)region).register(context);
						updated = true;
						break;
					}
				}
				// No recipe had this ID, so a new one is created with this registry as its
				// listener, then added and registered.
				if (!updated) {
					GeofenceRecipe region = new GeofenceRecipe(context, recipeId, this);
					region.setLatitude(latitude);
					region.setLongitude(longitude);
					// The radius is truncated toward zero, so 150.9 becomes 150; the conditions
					// are mapped as in the update branch above.
					region.setRadius((int)radius);
					if (1 == condition) {
						region.setCondition(2);
					} else if (2 == condition){
						region.setCondition(1);
					} else {
						region.setCondition(3);
						region.setTimeSeconds(period);
					}
					regions.add(region);
					regions.get(regions.size() - 1).register(context);
				}
			} else {
				NowLog.logDebug(" OFF. ID:" + recipeId);
				
				RecipeBase seekDeletion = null;
				boolean doDelete = false;
				// The match is unregistered, then removed by object after the loop; an ID that is
				// not in the list changes nothing.
				for (int j = 0; j < regions.size(); j++) {
					seekDeletion = regions.get(j);
					if (seekDeletion.getRecipeId() == recipeId) {
						seekDeletion.unregister(context);
						doDelete = true;
						break;
					}
				}
				if (doDelete) {
					regions.remove(seekDeletion);
				}
			}
		}
		
	}

	/**
	 * Passes a fixed response to the first recipe with this ID, forwarding only the type; the
	 * other values are zero.
	 */
	public synchronized  void refreshFence(Context context, long id, int type) {
		for (final RecipeBase region : regions) {
			if (region.getRecipeId() == id) {
				((GeofenceRecipe)region).onGeofenceResponse(context, id,
						5,
						true,
						type,
						0L,
						0.0,
						0.0);
				break;
			}
		}
	}

	/**
	 * Same steps as removeAllFences: every recipe is unregistered and the list is emptied.
	 */
	public synchronized void releaseAll(Context context) {
		for (final RecipeBase region : regions) {
			region.unregister(context);
		}
		regions.clear();		
	}
}
