/*
 * Runnable that calls showRecipeList; restoreFromBundle runs it on a new thread and joins it
 * first.
 */
package com.dradania.cwd.swpartner.recipe;

class NowShowListTask implements Runnable{
    final NowFragment fragment;

    NowShowListTask(NowFragment nlf) {
        fragment = nlf;
    }

    @Override
    public void run() {
        fragment.showRecipeList();
    }
}
