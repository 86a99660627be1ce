/*
 * Clears the adapter's busy flag once the delay scheduled by RowTextClickListener has passed.
 */
package com.dradania.cwd.swpartner.recipe;

class RowTextResetTask implements Runnable {
    final RowTextClickListener clickListener;

    RowTextResetTask(RowTextClickListener clickListener) {
        super();
        this.clickListener = clickListener;
    }

    public void run() {
        clickListener.adapter.busy = false;
    }
}
