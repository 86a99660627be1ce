/*
 * Runnable that refreshes whenever a listener is set; it ignores recipeBundle, so it still
 * refreshes during restoreFromBundle.
 */
package com.dradania.cwd.swpartner.recipe;

class NowDetailSettingTask implements Runnable {
    final NowFragment fragment;

    NowDetailSettingTask(NowFragment ndf) {
        fragment = ndf;
    }
    @Override
    public void run() {
        if (fragment.listener != null) {
            fragment.listener.onListRefresh();
        }
    }
}
