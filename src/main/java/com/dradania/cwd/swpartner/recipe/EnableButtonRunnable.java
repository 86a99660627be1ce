/*
 * Re-enables the fragment's enableButton when run, and touches no other state.
 */
package com.dradania.cwd.swpartner.recipe;

class EnableButtonRunnable implements Runnable {
    final NowDetailFragment fragment;

    EnableButtonRunnable(NowDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.enableButton.setEnabled(true);
    }
}
