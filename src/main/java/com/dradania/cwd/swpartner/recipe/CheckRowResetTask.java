/*
 * Clears the adapter's busy flag when CheckRowClickListener's delay ends, so rows react to taps
 * again.
 */
package com.dradania.cwd.swpartner.recipe;

class CheckRowResetTask implements Runnable {
    final CheckRowClickListener clickListener;

    CheckRowResetTask(CheckRowClickListener clickListener) {
        super();
        this.clickListener = clickListener;
    }

    public void run() {
        clickListener.adapter.busy = false;
    }
}
