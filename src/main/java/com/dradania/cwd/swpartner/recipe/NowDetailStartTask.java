/*
 * Runnable run by NowListenerAdapter.onRecipeSelected before the detail opens; it refreshes only
 * when a listener is set and recipeBundle is null.
 */
package com.dradania.cwd.swpartner.recipe;

class NowDetailStartTask implements Runnable{
    final NowListenerAdapter adapter;
    NowDetailStartTask(NowListenerAdapter al) {
        adapter = al;
    }

    @Override
    public void run() {
        if (adapter.fragment.listener != null && NowFragment.recipeBundle == null) {
            adapter.fragment.listener.onListRefresh();
        }
    }
}
