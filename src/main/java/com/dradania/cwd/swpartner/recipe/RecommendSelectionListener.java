/*
 * Bridges the adapter's RecipeSettingListener events to the fragment's RecipeSelectionCallback: a
 * blocked check becomes onImpossibleStart, a check request becomes onSelected, and an applied
 * check becomes onDeselected. The fragment's listener is read at each event, and nothing is sent
 * while it is null. Together with RecipeListListener, this forms the chain from a list row up to
 * NowRecipeFragment's callback.
 */
package com.dradania.cwd.swpartner.recipe;

import com.dradania.cwd.swpartner.common.AppLogger;

class RecommendSelectionListener implements RecipeSettingListener {
    final RecommendListFragment fragment;

    RecommendSelectionListener(RecommendListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onCheckBlocked(int i, RecipeSettings recipeSettings) {
        AppLogger.logMethodStart();
        if (fragment.listener != null) {
            AppLogger.logDebug("notifyImpossibleStart call");
            fragment.listener.onImpossibleStart(i, recipeSettings);
        }
    }

    @Override
    public void onCheckRequest(boolean b, RecipeSettings recipeSettings) {
        AppLogger.logMethodStart();
        if (fragment.listener != null) {
            fragment.listener.onSelected(b, recipeSettings);
        }
    }

    @Override
    public void onCheckApplied(boolean b, RecipeSettings recipeSettings) {
        AppLogger.logMethodStart();
        if (fragment.listener != null) {
            fragment.listener.onDeselected(b, recipeSettings);
        }
    }
}
