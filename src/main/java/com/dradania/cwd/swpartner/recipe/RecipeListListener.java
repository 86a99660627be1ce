/*
 * Adapts RecipeSelectionCallback events from the recommend and custom list fragments to the owning
 * NowRecipeFragment's NowRecipeCallback. An impossible start becomes onRecipeImpossible, a
 * selection becomes onRecipeSelected, and a deselection becomes onRecipeDeselected. The fragment's
 * listener is read at each event, so a listener set later still receives events, and each event is
 * dropped while it is null.
 */
package com.dradania.cwd.swpartner.recipe;

import com.dradania.cwd.swpartner.common.AppLogger;

class RecipeListListener implements RecipeSelectionCallback {
    final NowRecipeFragment fragment;

    RecipeListListener(NowRecipeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onImpossibleStart(int i, RecipeSettings recipeSettings) {
        AppLogger.logMethodStart();
        if (fragment.listener != null) {
            AppLogger.logDebug("notifyImpossibleStart call");
            fragment.listener.onRecipeImpossible(i, recipeSettings);
        }
    }

    @Override
    public void onSelected(boolean b, RecipeSettings recipeSettings) {
        if (fragment.listener != null) {
            fragment.listener.onRecipeSelected(b, recipeSettings);
        }
    }

    @Override
    public void onDeselected(boolean b, RecipeSettings recipeSettings) {
        if (fragment.listener != null) {
            this.fragment.listener.onRecipeDeselected(b, recipeSettings);
        }
    }
}
