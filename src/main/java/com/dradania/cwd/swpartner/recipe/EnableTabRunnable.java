/*
 * Re-enables the fragment's list button; NowRecipeFragment.onReset posts it 100 ms after disabling
 * that button.
 */
package com.dradania.cwd.swpartner.recipe;

class EnableTabRunnable implements Runnable {
    final NowRecipeFragment fragment;

    EnableTabRunnable(NowRecipeFragment now) {
        fragment = now;
    }

    @Override
    public void run() {
        fragment.mListBottom.setEnabled(true);
    }
}
