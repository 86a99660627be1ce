/*
 * Posted from loadRecipes after the adapter refresh; applies the static position with
 * setSelectionFromTop, then clears both fields so it is not restored again.
 */
package com.dradania.cwd.swpartner.recipe;

class ScrollRestoreRunnable implements Runnable {
    final RecommendListFragment fragment;

    ScrollRestoreRunnable(RecommendListFragment listFragment) {
        fragment = listFragment;
    }

    @Override
    public void run() {
        fragment.listView.setSelectionFromTop(RecommendListFragment.scrollX, RecommendListFragment.scrollY);
        RecommendListFragment.scrollX = 0;
        RecommendListFragment.scrollY = 0;
    }
}
