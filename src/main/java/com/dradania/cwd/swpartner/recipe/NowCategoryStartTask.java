/*
 * Runnable that showCategoryList runs before adding a category list; it refreshes only when a
 * listener is set and recipeBundle is null.
 */
package com.dradania.cwd.swpartner.recipe;

class NowCategoryStartTask implements Runnable {
    final NowFragment fragment;

    NowCategoryStartTask(NowFragment nf) {
        fragment = nf;
    }
    @Override
    public void run() {
        if (fragment.listener != null && NowFragment.recipeBundle == null) {
            fragment.listener.onListRefresh();
        }
    }
}
