/*
 * Calls the fragment's onRefresh only when a listener is set and the given NowFragment has no
 * recipe bundle; onClick runs it on a separate thread and joins it.
 */
package com.dradania.cwd.swpartner.recipe;

class ImpossibleCheckRunnable implements Runnable {
    final NowRecipeFragment fragment;
    final NowFragment nowFragment;

    ImpossibleCheckRunnable(NowRecipeFragment now, NowFragment nowFragment) {
        fragment = now;
        this.nowFragment = nowFragment;
    }

    @Override
    public void run() {
        if (fragment.listener != null && nowFragment.recipeBundle == null) {
            fragment.listener.onRefresh();
        }
    }
}
