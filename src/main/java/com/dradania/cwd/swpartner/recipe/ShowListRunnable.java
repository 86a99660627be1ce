/*
 * Posted by onClick 10 ms after a list-button tap to switch the recommend tab to the list view.
 */
package com.dradania.cwd.swpartner.recipe;

class ShowListRunnable implements Runnable {
    final NowRecipeFragment fragment;

    ShowListRunnable(NowRecipeFragment now) {
        fragment = now;
    }

    @Override
    public void run() {
        fragment.showListTab();
    }
}
