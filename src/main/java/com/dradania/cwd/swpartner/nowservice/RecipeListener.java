package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;

/**
 * It provides an interface for event notification of the need for a recipe
 * 
 */
public interface RecipeListener {

	/**
	 * It provides a method to notify the event recipe
	 */
	public void onRecipeEvent(Context context, int recipe_id,
			int condition_id, boolean flag, long aType, long aValue,
			double altitude, double accuracy);
}
