/*
 * Re-enables the fragment's enableSpinner when run, and touches no other state.
 */
package com.dradania.cwd.swpartner.recipe;

class EnableSpinnerRunnable implements Runnable {
    final NowDetailFragment fragment;

    EnableSpinnerRunnable(NowDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.enableSpinner.setEnabled(true);
    }
}
