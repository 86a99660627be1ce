/*
 * Forwards callbacks from the recipe list fragment to NowFragment and its listener. It handles
 * refresh requests, tab changes that open a category list, and blocked starts that store a pending
 * recipe. It also handles selections that refresh and then open the detail, measurement guide
 * requests, and enabled-state changes.
 */
package com.dradania.cwd.swpartner.recipe;

import com.dradania.cwd.swpartner.common.AppLogger;

/**
 * レシピ一覧フラグメント上での操作を受け付けます
 *
 */
class NowListenerAdapter implements NowRecipeCallback {
    final NowFragment fragment;

    NowListenerAdapter(NowFragment nf) {
        fragment = nf;
    }
    @Override
    public void onRefresh() {
        if (fragment.listener != null) {
            fragment.listener.onListRefresh();
        } else {
            // With no listener the refresh is only logged.
            AppLogger.logWarning("mListener is null");
        }
    }

    /**
     * カテゴリが選択された時の画面遷移を行います
     */
    @Override
    public void onTabChanged(int index) {
        AppLogger.logMethodStart();

        // The tab index is used as the category number that showCategoryList shows.
        fragment.showCategoryList(index);
    }

    /**
     * レシピ詳細画面の検索可否判定でNGの場合に通知されます
     */
    @Override
    public void onRecipeImpossible(int index, RecipeSettings recipeInfo) {
        AppLogger.logMethodStart();
        if (fragment.listener != null) {
            AppLogger.logDebug("notifyImpossibleStart call");
            // Stored only when a listener exists; NowFragment.commitPendingRecipe later enables
            // it.
            fragment.pendingRecipe = recipeInfo;
            fragment.listener.onImpossibleStart(index);
        }
    }

    /**
     * レシピ詳細画面を表示します
     */
    @Override
    public void onRecipeSelected(boolean isRecipeActive,
                                 RecipeSettings recipeInfo) {
        AppLogger.logMethodStart();

        // Same order as NowCallbackAdapter.onSettingClicked: a refresh on a joined thread, a 20 ms
        // pause, then the detail. An interrupt skips the detail.
        fragment.mThread = new Thread(new NowDetailStartTask(this));
        fragment.mThread.start();

        try {
            fragment.mThread.join();
            Thread.sleep(20);

            fragment.showRecipeDetail(isRecipeActive, recipeInfo);

        } catch (InterruptedException ex) {
            AppLogger.logWarning("DataTask InterruptedException");
        }
    }

    /**
     * 計測ガイド画面へ遷移します
     */
    @Override
    public void onProgress(int index) {
        AppLogger.logMethodStart();

        if (fragment.listener != null) {
            AppLogger.logDebug("requestShowMeasurementGuide call");
            // Only forwarded when a listener is set; otherwise the request is dropped.
            fragment.listener.showMeasurementGuide(index);
        }
    }

    /**
     * レシピの有効状態が変更された時に通知されます
     */
    @Override
    public void onRecipeDeselected(boolean isRecipeActive, RecipeSettings recipeInfo) {
        AppLogger.logMethodStart();

        // The given flag is applied as passed, true or false.
        fragment.onResultWithFlag(isRecipeActive, recipeInfo);
    }
}
