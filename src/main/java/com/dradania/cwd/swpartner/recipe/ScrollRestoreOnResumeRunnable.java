/*
 * Posted from onResume; moves the list so row scrollX sits scrollY pixels from the top, then
 * zeroes both static fields so the position applies once.
 */
package com.dradania.cwd.swpartner.recipe;

class ScrollRestoreOnResumeRunnable implements Runnable {
    final RecommendListFragment fragment;

    ScrollRestoreOnResumeRunnable(RecommendListFragment listFragment) {
        fragment = listFragment;
    }

    @Override
    public void run() {
        fragment.listView.setSelectionFromTop(RecommendListFragment.scrollX, RecommendListFragment.scrollY);
        RecommendListFragment.scrollX = 0;
        RecommendListFragment.scrollY = 0;
    }
}
