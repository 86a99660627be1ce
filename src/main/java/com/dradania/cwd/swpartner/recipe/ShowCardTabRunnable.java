/*
 * Posted by NowRecipeFragment.onClick with a 10 ms delay when the left tab is tapped from the
 * custom tab.
 */
package com.dradania.cwd.swpartner.recipe;

class ShowCardTabRunnable implements Runnable {
    final NowRecipeFragment fragment;

    ShowCardTabRunnable(NowRecipeFragment nowRecipe) {
        fragment = nowRecipe;
    }

    @Override
    public void run() {
        fragment.showCardTab();
    }
}
