/*
 * Bridges the list adapter's RowActionListener callbacks to the fragment. Each method passes its
 * arguments unchanged to the fragment's FragmentActionListener, or does nothing when none is set.
 */
package com.dradania.cwd.swpartner.recipe;

import com.dradania.cwd.swpartner.common.AppLogger;

class FragmentActionForwarder implements RowActionListener {
    final NowRecommendListFragment fragment;

    FragmentActionForwarder(NowRecommendListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void notifyImpossibleStart(int requirementCode, RecipeSettings recipeSettings) {
        AppLogger.logMethodStart();
        // The fragment's listener is read at each call, so a listener set or replaced after the
        // adapter was built still receives events.
        if (fragment.listener != null) {
            AppLogger.logDebug("notifyImpossibleStart call");
            fragment.listener.notifyImpossibleStart(requirementCode, recipeSettings);
        }
    }

    public void onSettingClicked(boolean enabled, RecipeSettings recipeSettings) {
        AppLogger.logMethodStart();
        if (fragment.listener != null) {
            AppLogger.logDebug("onSettingClicked call");
            fragment.listener.onSettingClicked(enabled, recipeSettings);
        }
    }

    public void onCheckboxClicked(boolean enabled, RecipeSettings recipeSettings) {
        AppLogger.logMethodStart();
        if (fragment.listener != null) {
            AppLogger.logDebug("onCheckboxClicked call");
            fragment.listener.onCheckboxClicked(enabled, recipeSettings);
        }
    }
}
