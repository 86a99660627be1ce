/*
 * Posted by OptionClickListener after its lock interval; clears the adapter's shared busy flag so
 * that rows accept clicks again.
 */
package com.dradania.cwd.swpartner.recipe;

class OptionLockReset implements Runnable {
    final OptionClickListener owner;

    OptionLockReset(OptionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.busy = false;
    }
}
