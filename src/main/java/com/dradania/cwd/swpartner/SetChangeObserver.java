/*
 * Remembers a set of keys and a recipe. On each reported preference change it applies that recipe
 * for those keys through activity.applyRecipeSettings, whatever category and key are reported.
 */
package com.dradania.cwd.swpartner;

import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.recipe.RecipeSettings;

import java.util.Set;

class SetChangeObserver {

    final SmartPlusTopActivity activity;
    Set keys;
    RecipeSettings recipe;

    public SetChangeObserver(SmartPlusTopActivity activity, Set keys, RecipeSettings recipe) {
        this.activity = activity;
        this.keys = keys;
        this.recipe = recipe;
    }

    public void onPrefChanged(String category, String key) {
        AppLogger.logMethodStart();

        activity.applyRecipeSettings(keys, recipe);

        AppLogger.logMethodEnd();
    }
}
