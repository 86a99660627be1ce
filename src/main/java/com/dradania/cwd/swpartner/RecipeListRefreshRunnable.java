/*
 * Runnable that closes the recipe detail view and refreshes the list. It finds the "now_main"
 * NowFragment inside the "main" MainFragment, removes that fragment's "now_recipe_detail" child,
 * and calls onCancel on the NowFragment. Both fragments must exist when it runs.
 */
package com.dradania.cwd.swpartner;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dradania.cwd.swpartner.common.AppLogger;
import com.dradania.cwd.swpartner.recipe.NowDetailFragment;
import com.dradania.cwd.swpartner.recipe.NowFragment;

class RecipeListRefreshRunnable implements Runnable {

    final SmartPlusTopActivity activity;
    final Fragment fragment;

    RecipeListRefreshRunnable(SmartPlusTopActivity activity, Fragment nowSettingFragment) {
        this.activity = activity;
        this.fragment = nowSettingFragment;
    }

    @Override
    public void run() {
        // 获取NowFragment
        MainFragment tabFragment = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("main");
        NowFragment targetFragment = (NowFragment)tabFragment.getChildFragmentManager().findFragmentByTag("now_main");
        // 获取NowDetailFragment，并在给定fragment的子管理器中提交事务
        NowDetailFragment detailFragment = (NowDetailFragment) targetFragment.getChildFragmentManager().findFragmentByTag("now_recipe_detail");

        // The transaction is begun on the child manager of the fragment passed in, so that
        // fragment is expected to hold the detail fragment. commit only schedules the removal, so
        // the removal may not have happened yet when onCancel runs.
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        transaction.remove(detailFragment);
        transaction.commit();

        // 更新食谱列表
        targetFragment.onCancel();

        AppLogger.logDebug("Update recipe list");
    }
}
