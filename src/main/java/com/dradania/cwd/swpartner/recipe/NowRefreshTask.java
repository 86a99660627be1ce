/*
 * Runnable that startLoadingRecipes runs on a new thread to call NowFragment.loadRecipeList.
 */
package com.dradania.cwd.swpartner.recipe;

class NowRefreshTask implements Runnable{
    final NowFragment fragment;

    NowRefreshTask(NowFragment nrf) {
        fragment = nrf;
    }

    @Override
    public void run() {
        fragment.loadRecipeList();
    }
}
