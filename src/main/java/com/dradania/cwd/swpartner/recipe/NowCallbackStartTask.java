/*
 * Runnable that asks the listener for a list refresh, only when a listener is set and
 * NowFragment.recipeBundle is null.
 */
package com.dradania.cwd.swpartner.recipe;

class NowCallbackStartTask implements Runnable{
    final NowCallbackAdapter adapter;
    NowCallbackStartTask(NowCallbackAdapter ca) {
        adapter = ca;
    }

    @Override
    public void run() {
        if (adapter.fragment.listener != null && NowFragment.recipeBundle == null) {
            adapter.fragment.listener.onListRefresh();
        }
    }
}
