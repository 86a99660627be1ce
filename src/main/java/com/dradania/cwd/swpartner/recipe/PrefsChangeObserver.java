/*
 * Observer that takes the last two segments of the changed URI as preference file and key. It
 * passes them to NowFragment.onPreferenceChanged only for the SmartPlusAppSharedPref file.
 */
package com.dradania.cwd.swpartner.recipe;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class PrefsChangeObserver extends ContentObserver {
    final NowFragment fragment;

    PrefsChangeObserver(NowFragment nf, Handler h) {
        super(h);
        fragment = nf;
    }

    @Override
	public void onChange(boolean selfChange, Uri uri) {
		final String[] array = uri.toString().split("/");
		// Example: a URI ending in SmartPlusAppSharedPref/now_active_recipe_info gives file
		// SmartPlusAppSharedPref and key now_active_recipe_info.
		final String recipeFile = array[array.length - 2];
		final String recipeName = array[array.length - 1];

		if ("SmartPlusAppSharedPref".equals(recipeFile)) {
			fragment.onPreferenceChanged(recipeFile, recipeName);
		}
	}
}
