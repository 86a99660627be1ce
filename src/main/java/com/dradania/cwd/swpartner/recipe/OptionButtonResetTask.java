/*
 * Clears the adapter's busy flag when OptionButtonClickListener's lockout expires, so rows react
 * to taps again.
 */
package com.dradania.cwd.swpartner.recipe;

class OptionButtonResetTask implements Runnable {
    final OptionButtonClickListener clickListener;

    OptionButtonResetTask(OptionButtonClickListener clickListener) {
        super();
        this.clickListener = clickListener;
    }

    public void run() {
        clickListener.adapter.busy = false;
    }
}
