/*
 * Forwards callbacks from the category list fragment to its NowFragment. A blocked start stores
 * the recipe as pending and tells the listener. A settings tap refreshes the list and then opens
 * the detail screen. A checkbox change updates the recipe's enabled flag.
 */
package com.dradania.cwd.swpartner.recipe;

import com.dradania.cwd.swpartner.common.AppLogger;

/**
 * カテゴリ別一覧フラグメント上での操作を受け付けます
 *
 */
class NowCallbackAdapter implements FragmentActionListener {
    final NowFragment fragment;

    NowCallbackAdapter(NowFragment nf) {
        fragment = nf;
    }
    /**
     * レシピ詳細画面の検索可否判定でNGの場合に通知されます
     */
    @Override
    public void notifyImpossibleStart(int index, RecipeSettings recipeInfo) {
        AppLogger.logMethodStart();

        // With no listener nothing is stored, so no pending recipe is left behind.
        if (fragment.listener != null) {
            AppLogger.logDebug("notifyImpossibleStart call");
            // The recipe is stored before the listener is told, so NowFragment.commitPendingRecipe
            // can later enable it or clearPendingRecipe can drop it.
            fragment.pendingRecipe = recipeInfo;
            fragment.listener.onImpossibleStart(index);
        }

    }


    /**
     * カテゴリ別一覧からレシピ詳細画面を表示します
     */
    @Override
    public void onSettingClicked(boolean isRecipeActive, RecipeSettings recipeInfo) {
        AppLogger.logMethodStart();
        // The refresh runs on a new thread kept in mThread, so onPause can interrupt it. join
        // blocks the caller until that thread ends, and the detail opens only after that and a 20
        // ms pause.
        fragment.mThread = new Thread(new NowCallbackStartTask(this));
        fragment.mThread.start();

        try {
            fragment.mThread.join();

            Thread.sleep(20);

            fragment.showRecipeDetail(isRecipeActive, recipeInfo);
        } catch (InterruptedException ex) {
            // When interrupted while waiting, the detail screen is not shown.
            AppLogger.logWarning("DataTask InterruptedException");
        }
    }

    /**
     * カテゴリ別一覧でChecked状態の変化があったときに通知されます
     */
    @Override
    public void onCheckboxClicked(boolean isRecipeActive, RecipeSettings recipeInfo) {
        AppLogger.logMethodStart();

        fragment.onResultWithFlag(isRecipeActive, recipeInfo);
    }

}
