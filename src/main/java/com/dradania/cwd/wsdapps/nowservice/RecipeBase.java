/*
 * Holds the shared fields and lifecycle of a recipe; the fields stay at -1 until setters fill
 * them, and subclasses provide getRecipeId, register and unregister.
 */
package com.dradania.cwd.wsdapps.nowservice;

import android.content.Context;

public abstract class RecipeBase
{
	protected GeofenceListener listener = null;
	protected long recipeId = -1;
	protected int condition = -1;
	protected long radius = -1;
	protected long timeSeconds = -1;
	protected double latitude = -1;
	protected double longitude = -1;
	protected int state;
	protected boolean triggered = false;

	RecipeBase()
	{
	}

	abstract long getRecipeId();

	abstract void register(Context context);
	abstract void unregister(Context context);
}
