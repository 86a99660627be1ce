/*
 * Holds one geofence rule and turns location transition reports into at most one listener call per
 * registration. The setters fill the fields inherited from RecipeBase, and register must run after
 * them, because it passes the stored latitude, longitude, radius and condition to
 * GeofenceManager.addGeoFence2 at that moment. onGeofenceResponse forwards a transition only when
 * state is 1 and the transition matches condition, then sets triggered so that repeats are
 * dropped. Only unregister, or a register made while state is not 1, clears triggered again.
 */
package com.dradania.cwd.wsdapps.nowservice;

import android.content.Context;

import com.google.android.gms.location.Geofence;

// state: 0 = dormant, 1 = active
// condition: 1 = exit, 2 = enter, 3 = dwell
public class GeofenceRecipe extends RecipeBase
{

	public GeofenceRecipe(Context context, long recipeId, GeofenceListener listener)
	{
		super();
		this.recipeId = recipeId;
		this.listener = listener;
		state = 0;
	}

	@Override
	long getRecipeId()
	{
		return recipeId;
	}

	@Override
	void register(Context context)
	{
		NowLog.logExitMessage("RecipeID:" + recipeId);
		// This guard means a second register while active adds no second fence and leaves
		// triggered as it was.
		if (1 != state)
		{
			state = 1;
			triggered = false;
			// A condition outside 1 to 3, such as the default -1, still sets state to 1 but adds
			// no fence.
			if (2 == condition)
			{
				NowLog.logDebug("AddGeoFence RecipeId:" + recipeId + " cond:ENTER distance:" + radius + " lati:" + latitude + " long:" + longitude);
				// The fence is keyed by recipeId, which removeGeoFence2 uses in unregister to
				// remove it again.
				GeofenceManager.getInstance().addGeoFence2(context, latitude, longitude, radius, recipeId, 5, 0, Geofence.GEOFENCE_TRANSITION_ENTER);
			}
			else if (1 == condition)
			{
				NowLog.logDebug("AddGeoFence RecipeId:" + recipeId + " cond:EXIT distance:" + radius + " lati:" + latitude + " long:" + longitude);
				GeofenceManager.getInstance().addGeoFence2(context, latitude, longitude, radius, recipeId, 5, 0, Geofence.GEOFENCE_TRANSITION_EXIT);
			}
			else if (3 == condition)
			{
				NowLog.logDebug("AddGeoFence RecipeId:" + recipeId + " cond:DWELL distance:" + radius + " lati:" + latitude + " long:" + longitude + " time(秒):" + timeSeconds);
				// Only DWELL passes a loiter time, from seconds to the milliseconds that the
				// loitering delay takes. ENTER and EXIT pass a time of 0. All pass radius as stored.
				GeofenceManager.getInstance().addGeoFence2(context, latitude, longitude, radius, recipeId, 5, (int) (1000 * timeSeconds), Geofence.GEOFENCE_TRANSITION_DWELL);
			}
		}
		NowLog.logEntryMessage("RecipeID:" + recipeId);
	}

	@Override
	void unregister(Context context)
	{
		NowLog.logExitMessage("RecipeID:" + recipeId);
		// State is cleared before the fence is removed, so a report that still arrives is logged
		// as an illegal state instead of reaching the listener.
		state = 0;
		triggered = false;
		GeofenceManager.getInstance().removeGeoFence2(context, recipeId);
		NowLog.logEntryMessage("RecipeID:" + recipeId);
	}

	/**
	 * The int is widened into the long radius field that register passes on.
	 */
	public void setRadius(int circle)
	{
		NowLog.logDebug(" A5 set circle" + circle + "m");
		radius = circle;
	}

	public void setLatitude(double latitude)
	{
		NowLog.logDebug(" A5 set LAT " + latitude);
		this.latitude = latitude;
	}

	public void setLongitude(double longitude)
	{
		NowLog.logDebug(" A5 set LON " + longitude);
		this.longitude = longitude;
	}

	/**
	 * register turns this into milliseconds held in an int, so 600 becomes 600000; only values up
	 * to 2147483 seconds fit.
	 */
	public void setTimeSeconds(long seconds)
	{
		NowLog.logDebug(" A5 set " + seconds + "sec");
		timeSeconds = seconds;
	}

	public void setCondition(int cond)
	{
		NowLog.logDebug(" A5 set kind " + cond);
		condition = cond;
	}

	/**
	 * Only geoEvent decides the outcome here. The listener always gets this.recipeId, geoId 5,
	 * isLocal true and zeros for the count and coordinates, whatever was passed in.
	 */
	public void onGeofenceResponse(Context context, long recipeId, int geoId, boolean isLocal, long geoEvent, long sampleCount, double latitude, double longitude)
	{
		String dbgMsg = "RecipeId:" + recipeId + "GeoEvent:" + geoEvent + " condition:" + condition + " sts:" + triggered + " moniSts:" + state;
		NowLog.logDebug(dbgMsg);

		GeofenceManager.getInstance().logLastLocation(context);
		// A report that arrives while dormant, such as after unregister, is only logged.
		if (1 == state)
		{
			switch ((int) geoEvent)
			{
				case Geofence.GEOFENCE_TRANSITION_ENTER:
				{
					if (2 == condition)
					{
						NowLog.logDebug(" response code: ENTER / request code ENTER.");
						// triggered makes the callback one-shot: two ENTER reports after one
						// register give exactly one listener call.
						if (triggered)
							return;

						triggered = true;
						listener.onGeofenceEvent(context, this.recipeId, 5, true, 0, 0, 0f, 0f);
					}
					else if (1 == condition)
					{
						// A transition that does not match the condition is only logged and does
						// not set triggered.
						NowLog.logDebug(" response code: ENTER / request code EXIT.");
					}
				}
				break;
				case Geofence.GEOFENCE_TRANSITION_EXIT:
				{
					if (1 == condition)
					{
						NowLog.logDebug(" response code: EXIT / request code EXIT.");

						if (triggered)
							return;

						triggered = true;
						listener.onGeofenceEvent(context, this.recipeId, 5, true, 0, 0, 0f, 0f);
					}
					else if (2 == condition)
					{
						NowLog.logDebug(" response code: EXIT / request code ENTER.");
					}
					else if (3 == condition)
					{
						NowLog.logDebug(" response code: EXIT / request code DWELL.");
					}
				}
				break;
				// A DWELL report counts only for condition 3; for any other condition it does
				// nothing, not even a log line.
				case Geofence.GEOFENCE_TRANSITION_DWELL:
				{
					if (3 == condition)
					{
						NowLog.logDebug(" response code: DWELL / request code DWELL.");

						if (triggered)
							return;

						triggered = true;
						listener.onGeofenceEvent(context, this.recipeId, 5, true, 0, 0, 0f, 0f);
					}
				}
				break;
				default:
				{
					NowLog.logDebug(" Illegal response code.");
				}
				break;
			}
		}
		else
		{
			NowLog.logDebug(" Illegal state. " + state);
		}
	}

}
