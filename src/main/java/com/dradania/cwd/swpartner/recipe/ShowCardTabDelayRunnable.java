/*
 * Calls the fragment's showCardTab on whichever thread runs it, such as a Handler's looper.
 */
package com.dradania.cwd.swpartner.recipe;

class ShowCardTabDelayRunnable implements Runnable {
    final NowRecipeFragment fragment;

    ShowCardTabDelayRunnable(NowRecipeFragment now) {
        fragment = now;
    }

    @Override
    public void run() {
        fragment.showCardTab();
    }
}
